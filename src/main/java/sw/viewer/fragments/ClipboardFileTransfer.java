package sw.viewer.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.ids.LayoutRes;
import app.ids.ResourceIds;

import logging.Logger;

public class ClipboardFileTransfer extends AppCompatActivity{

    @Override
    public void onBackPressed() {

        //Finish
        this.finish();
        //Call default
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Call default
        super.onCreate(savedInstanceState);

        //Set layout
        setContentView(LayoutRes.clipboardFileTransfer);

        //Set onClick Listener
        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Finish activity
                ClipboardFileTransfer.this.finish();
            }
        });

        try{

            //Get Activity Manager
            ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            //Get running apps
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList =  activityManager.getRunningTasks(10);

            //Iterate
            for(ActivityManager.RunningTaskInfo task : runningTaskInfoList){

                //Log
                Logger.i("[ClipboardFileTransfer] - Activity: " + task.topActivity.getClassName());
                //Check class name
                if(task.topActivity.getClassName().equals("sw.viewer.Viewer")){

                    //We can send a file
                    Logger.i("[ClipboardFileTransfer] - Viewer is running");
                    //Intent
                    Intent intent = new Intent("sw.viewer.connection.modules.sendClipboardFile");
                    intent.setPackage(getPackageName());
                    intent.putExtra("uri", ClipboardFileTransfer.this.getIntent().getClipData());
                    sendBroadcast(intent);
                    //Finish
                    this.finish();

                }

            }

            //Set text
            findViewById(ResourceIds.messageText).setVisibility(View.VISIBLE);

        }catch (Exception e){

            //Warn User
            Logger.i("[ClipboardFileTransfer] - Viewer is running - Exception: " + e.getLocalizedMessage());
            //Set text
            findViewById(ResourceIds.messageText).setVisibility(View.VISIBLE);

        }

    }

}
