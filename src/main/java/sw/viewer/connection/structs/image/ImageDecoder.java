package sw.viewer.connection.structs.image;

import logging.Logger;

import packets.ImagePacket;

public class ImageDecoder {

    //Variables - Set
    public int width = 0;
    public int height = 0;
    public byte colorFormat = 6;
    private int lastSequence = 0;

    //Variables - Objs
    public int[] pixels = new int[width * height * 4];

    public void decodePacket(byte[] ImagePacket){

        //Generate Object      
        ImagePacket pckt = new ImagePacket();

        //Size
        int packetSize = ImagePacket.length;
        //Verify it is possible it is an Image Packet
        if(packetSize < pckt.headerSize()){
            //Warn User
            Logger.i("[ImageDecoder] - decodeImagePacket - Invalid image packet... Too small");
            //Return
            return;
        }

        //Parse packet
        pckt.parse(ImagePacket);
        //Confirm Header CRC
        if(pckt.headerCrc != CRC32(ImagePacket, pckt.headerSize() - 4)){
            //Warn User
            Logger.i("[ImageDecoder] - decodeImagePacket - Invalid image header CRC");
            //Return
            return;
        }

        //Confirm sequence number
        if(pckt.sequence == (lastSequence + 1)){

            //Update last sequence number
            lastSequence = pckt.sequence;

            //This image contains a payload
            if(pckt.payloadLength > 0){

                int aux = pckt.payloadLength + pckt.headerSize();
                //Confirm packet size
                if(aux != packetSize){
                    //Warn User
                    Logger.i("[ImageDecoder] - decodeImagePacket - Invalid image... Size doesn't match... PacketSize="+packetSize+", aux="+aux);
                    //Return
                    return;
                }

                //Create buffer
                byte[] imageBuf = new byte[pckt.payloadLength];
                //CopyData
                System.arraycopy(ImagePacket, pckt.headerSize(), imageBuf, 0, pckt.payloadLength);

                //Confirm CRC
                if(pckt.payloadCrc != CRC32(imageBuf, pckt.payloadLength)){
                    //Warn user
                    Logger.i("[ImageDecoder] - decodeImagePacket - Invalid image... Image CRC check failed...");
                    //Return
                    return;
                }

                //Update Image
                decodeImage(pckt, imageBuf);

            }

        }else{
            //Warn User
            Logger.i("[ImageDecoder] - decodeImagePacket - Invalid sequence number... Received " + pckt.sequence + " expected " + (lastSequence + 1));
            //Resynchronize sequence number
            lastSequence = pckt.sequence;
        }

    }

    private void setColorFormat(byte format){

        //Confirm format change
        if(colorFormat == format){
            //Return
            return;
        }

        //Set color format
        colorFormat = format;

    }

    private void setDimensions(int width, int height){

        //Confirm changes
        if(this.width == width && this.height == height){
            //Return - All good
            return;
        }

        //Assign Dimensions
        this.width = width;
        this.height = height;

        //PRINTS
        Logger.i("[ImageDecoder] - setImageDim - ImgWidth: " + this.width);
        Logger.i("[ImageDecoder] - setImageDim - ImgHeight: " + this.height);

        //Create pixels
        pixels = new int[this.width * this.height * 4];

    }

    private void decodeImage(ImagePacket imgPckt, byte[] imgBuf){

        try{

            //Confirm
            if(imgPckt == null || imgBuf == null){
                //Warn
                Logger.i("[ImageDecoder] - DecodeImage - Invalid parameters");
                //Return
                return;
            }

            //Confirm dimensions and region
            if(!isValidRegion(imgPckt.width, imgPckt.height, imgPckt.x, imgPckt.y, imgPckt.regionWidth, imgPckt.regionHeight)){
                //Warn
                Logger.i("[ImageDecoder] - DecodeImage - Invalid image dimensions or region");
                //Return
                return;
            }

            //Set dimensions
            this.setDimensions(imgPckt.width, imgPckt.height);

            //Width and Height
            int regionWidth = imgPckt.regionWidth;
            int regionHeight = imgPckt.regionHeight;

            //Pixels
            int[] regionPixels = new int[(regionWidth*regionHeight)*4];

            //Process Image Region
            if(pixels != null){

                //Get Region
                this.readPixelRegion(regionPixels, imgPckt.x, imgPckt.y, regionWidth, regionHeight);

                //check compression
                if(imgPckt.compressed){

                    //Set color scheme
                    this.setColorFormat(imgPckt.colorFormat);

                    //Switch
                    switch(imgPckt.colorFormat){

                        case 2:
                            //Uncompress 8-bit low color
                            MidasDecodeFullLowColor(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 3:
                            //Uncompress 8-bit rgb color
                            MidasDecodeFullRGB332(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight, false);
                            break;
                        case 4:
                            //Uncompress 8-bit gray-scale color
                            MidasDecodeFullGrayScale(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 5:
                            //RLE Decode
                            RLEDecode16(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 6:
                            //Midas Decode Full color rgb_332
                            this.MidasDecodeFullRGB332(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight, true);
                            //Quality mode
                            break;
                        case 8:
                            //Decompress
                            DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 13:
                            //Decompress
                            this.DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 14:
                            //Decompress
                            this.DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 15:
                            //Decompress
                            DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 16:
                            //Uncompress full color rgb_32
                            MidasUnCompressFullRGB32(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 17:
                        case 18:
                            //Just decompress
                            DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;

                    }

                }else{

                    //Switch
                    switch(imgPckt.colorFormat){

                        case 2:
                            //Uncompress 8-bit low color
                            MidasUnCompressLowColor(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 3:
                            //Uncompress 8-bit rgb color
                            MidasUnCompress332(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight, false);
                            break;
                        case 4:
                            //Uncompress 8-bit gray-scale color
                            MidasUnCompressGrayScale(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 5:
                            //RLE uncompress 16-bit color
                            RLEDecode16Px(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 6:
                            //Uncompress 8-bit color
                            MidasUnCompress332(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight, true);
                            //Quality mode
                            break;
                        case 8:
                            //Uncompress jpeg
                            DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 13:
                            //Uncompress jpeg
                            this.DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            //Uncompress jpeg
                            this.DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 14:
                            //Uncompress jpeg
                            this.DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 15:
                            //Uncompress jpeg
                            DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 16:
                            //Uncompress full color rgb_32
                            MidasUnCompressRGB32(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;
                        case 17:
                        case 18:
                            //Just decompress
                            DecompressJPEG(imgBuf, regionPixels, imgPckt.regionWidth, imgPckt.regionHeight);
                            break;

                    }

                }

                //Set Region
                this.writePixelRegion(regionPixels, imgPckt.x, imgPckt.y, imgPckt.regionWidth, imgPckt.regionHeight);

            }else{

                //Warn
                Logger.i("[ImageDecoder] - DecodeImage - ImgPtr is null");

            }

        }catch(Exception e){

            //Warn user
            Logger.i("[ImageDecoder] - DecodeImage - ImgDecoder catch all exception - " + e.getLocalizedMessage());

        }

    }

    private static boolean isValidRegion(int width, int height, int xOff, int yOff, int regionWidth, int regionHeight){

        //Image size must fit in the pixel buffer
        if(width < 0 || height < 0 || (long)width * (long)height * 4L > Integer.MAX_VALUE){
            return false;
        }
        //Region must be non-negative
        if(xOff < 0 || yOff < 0 || regionWidth < 0 || regionHeight < 0){
            return false;
        }
        //Region must lie inside the image
        return ((long)xOff + regionWidth <= width) && ((long)yOff + regionHeight <= height);

    }

    private void readPixelRegion(int[] pixelBuffer, int xOff, int yOff, int regionWidth, int regionHeight){

        int aux = 0;
        //Loop Y
        for(int y = 0; y < regionHeight; y++){
            //Get Offset
            int offsetY = ((this.height - yOff) - y) - 1;
            //Get Offset
            int startPosY = (offsetY * this.width) + xOff;
            //Copy data
            System.arraycopy(this.pixels, startPosY, pixelBuffer, aux, regionWidth);
            //Increment
            aux += regionWidth;
        }

    }

    private void writePixelRegion(int[] pixelBuffer, int xOff, int yOff, int regionWidth, int regionHeight){

        int aux = 0;
        //Loop Y
        for(int y = 0; y < regionHeight; y++){
            //Get Offset
            int offsetY = ((this.height - yOff) - y) - 1;
            //Get Offset
            int startPosY = (offsetY * this.width) + xOff;
            //Copy data
            System.arraycopy(pixelBuffer, aux, this.pixels, startPosY, regionWidth);
            //Increment
            aux += regionWidth;
        }

    }

    //Native Functions
    private native int CRC32(byte[] Src, int Len);

    //Midas 8bits functions
    private native void MidasDecodeFullLowColor(byte[] Buf, int[] Data, int Width, int Height);
    private native void MidasDecodeFullGrayScale(byte[] Buf, int[] Data, int Width, int Height);
    private native void MidasDecodeFullRGB332(byte[] Buf, int[] Data, int Width, int Height, boolean qualityMode);
    private native void MidasUnCompress332(byte[] Buf, int[] Data, int Width, int Height, boolean qualityMode);
    private native void MidasUnCompressLowColor(byte[] Buf, int[] Data, int Width, int Height);
    private native void MidasUnCompressGrayScale(byte[] Buf, int[] Data, int Width, int Height);

    //Midas RGB16 functions
    private native void RLEDecode16Px(byte[] Buf, int[] Data, int Width, int Height);
    private native void RLEDecode16(byte[] Buf, int[] Data, int Width, int Height);

    //Midas RGB32 functions
    private native void MidasUnCompressRGB32(byte[] Buf, int[] Data, int Width, int Height);
    private native void MidasUnCompressFullRGB32(byte[] Buf, int[] Data, int Width, int Height);

    //Decompress JPEG functions
    private native void DecompressJPEG(byte[] JpegBuf, int[] Data, int Width, int Height);

    //Public Functions
    public int[] decodeJpeg(byte[] JpegImage, int width, int height){

        //Confirm
        if(width < 0 || height < 0 || (long)width * (long)height * 4L > Integer.MAX_VALUE){
            throw new IllegalArgumentException("Invalid image dimensions");
        }

        //Data
        int[] outData = new int[width * height * 4];

        //Decompress
        DecompressJPEG(JpegImage, outData, width, height);

        //Return
        return(outData);

    }

    //Statics
    static{ System.loadLibrary("decode_image"); }

}
