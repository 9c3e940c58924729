/*
 * Scans a QR code with the camera and saves its text for the signed-in username in the local auth
 * database. It returns RESULT_OK to the caller, or RESULT_CANCELED when no username is saved or
 * the user presses back. Scanning runs only between onResume and onPause.
 */
package org.britedor.mspa.console;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AuthDatabaseHelper;

import com.google.zxing.Result;

import viewfinder.ScanViewfinder;

import scanner.QrScannerView;

public class QRCodeReader extends AppCompatActivity implements
        QrScannerView.ScanResultListener {
    private QrScannerView scanner;

    @Override
    public void onScanResult(Result result) {
        // The scanned text is stored as a credential and is not logged
        Log.e("tag", result.getBarcodeFormat().toString());


        SharedPreferences prefs = getSharedPreferences(
                "loginCredentials", Context.MODE_PRIVATE);

        String username = prefs.getString("username","");


        // With no saved username nothing is written, and the caller gets RESULT_CANCELED.
        if (!username.isEmpty()){
            AuthDatabaseHelper adbh = new AuthDatabaseHelper(this);
            SQLiteDatabase db = adbh.getWritableDatabase();

            // The scanned text is stored under the username, then the helper is closed before
            // returning.
            adbh.addUser(db,username,result.getText());

            adbh.close();

            this.setResult(RESULT_OK);
        }
        else
            this.setResult(RESULT_CANCELED);

        finish();
    }

    @Override
    public void onBackPressed(){
        this.setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // The scanner view is subclassed only to turn the viewfinder's laser line off.
        scanner = new QrScannerView(this) {
            @Override
            protected ScanViewfinder createViewfinder(Context context) {
                ScanViewfinder scanViewfinder = super.createViewfinder(context);
                scanViewfinder.setLaserEnabled(
                        false);
                return scanViewfinder;
            }
        };
        setContentView(scanner);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.stopScanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on every resume, since onPause stops the scanner.
        scanner.setResultHandler(this);
        scanner.startScanner();
    }
}
