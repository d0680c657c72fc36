/*
 * Small helpers: a short toast, and an info log under the tag MESSAGE that is written only while
 * MainActivity.debug is true.
 */
package com.telrelix.examsmr.Util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telrelix.examsmr.Activity.MainActivity;

public class Message {
    public  static void showMessage(Context context,String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
    public  static void Log(Context context,String msg){
        if (MainActivity.debug) {
            Log.i("MESSAGE", "----------------------- " + msg);
        }
    }
}
