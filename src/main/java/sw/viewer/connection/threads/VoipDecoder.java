package sw.viewer.connection.threads;

import logging.Logger;

import app.http.QueuedPacket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import session.PcmSink;

public class VoipDecoder implements Runnable{

    //Local
    private BlockingQueue<QueuedPacket> queue;
    public volatile boolean stopRequested = false;
    private final PcmSink sink;

    public VoipDecoder(PcmSink sink){

        //Sink
        this.sink = sink;

        //Queue
        queue = new LinkedBlockingQueue<>();

    }

    private native void InitVoip();
    private native void EndVoip();
    private native void Decode(byte[] src, short[] dst);

    private void decodePacket(QueuedPacket queuedPacket){

        //Buffer
        short[] buffer = new short[960];
        //Decode
        Decode(queuedPacket.data, buffer);
        //Process
        sink.writePcm(buffer);

    }

    public void enqueue(QueuedPacket packet){

        //Queue
        try{ queue.put(packet); }catch(InterruptedException exception){  }

    }

    public void shutdown(){

        //Log
        Logger.i("[VoipDecoder] - endDecoder");
        //Stop
        EndVoip();

    }

    @Override
    public void run(){

        //Init
        InitVoip();

        try{

            //Loop
            while(!stopRequested){
                //Any packets?
                if(!queue.isEmpty()){

                    //Get a queued packet
                    QueuedPacket cPacket = queue.take();
                    //Decode packet
                    decodePacket(cPacket);

                }

            }

        }catch(InterruptedException ignored){

        }

    }

    //Statics
    static{ System.loadLibrary("silk_voip"); }

}
