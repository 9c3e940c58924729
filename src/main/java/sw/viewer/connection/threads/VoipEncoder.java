package sw.viewer.connection.threads;

import logging.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import session.PacketConnection;
import sw.viewer.connection.Protocol;

public class VoipEncoder implements Runnable{

    //Local
    private BlockingQueue<short[]> queue;
    public volatile boolean stopRequested = false;
    private final PacketConnection sender;

    public VoipEncoder(PacketConnection sender){

        //Sender
        this.sender = sender;

        //Queue
        queue = new LinkedBlockingQueue<>();

    }

    private native void InitVoip();
    private native void EndVoip();
    private native byte[] Encode(short[] src);

    private void encodeAndSend(short[] shorts){

        //Encode
        byte[] encoded = Encode(shorts);
        //Send
        sender.send(Protocol.VOICE, encoded, true);

    }

    public void enqueue(short[] packet){

        //Queue
        try{ queue.put(packet); }catch(InterruptedException exception){  }

    }

    public void shutdown(){

        //Log
        Logger.i("[VoipEncoder] - endDecoder");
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

                    //Get queued samples
                    short[] shorts = queue.take();
                    //Encode and send
                    encodeAndSend(shorts);

                }

            }

        }catch(InterruptedException ignored){

        }

    }

    //Statics
    static{ System.loadLibrary("silk_voip"); }

}
