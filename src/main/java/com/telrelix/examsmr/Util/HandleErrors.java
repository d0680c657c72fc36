/*
 * Turns a Volley failure into user feedback: only timeouts and lost connections show a toast, and
 * every other handled type is just logged, which happens only in debug mode.
 */
package com.telrelix.examsmr.Util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.telrelix.examsmr.R;

public class HandleErrors {
    /**
     * In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested before the
     * NetworkError branch to reach the toast; an error of any type not listed falls through with
     * no action.
     */
    public static void  handleVolleyErrors(Context context, VolleyError error){
        // Error Handling
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Message.showMessage(context,context.getString(R.string.error_network_timeout));
            Message.Log(context,error.getMessage());
        } else if (error instanceof AuthFailureError) {

            // Handling Auth failure
            Message.Log(context,error.getMessage());
        } else if (error instanceof ServerError) {

            // Handling Server Errors
            Message.Log(context,error.getMessage());
        } else if (error instanceof NetworkError) {

            // Handling Network Errors
            Message.Log(context,error.getMessage());
        } else if (error instanceof ParseError) {

            // Handling Network Parsing Errors
            Message.Log(context,error.getMessage());
        }
    }

}
