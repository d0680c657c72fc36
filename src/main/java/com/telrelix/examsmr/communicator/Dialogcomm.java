/*
 * Lets the host activity push text into an open dialog.
 */
package com.telrelix.examsmr.communicator;

public interface Dialogcomm {

    public void showMessage(String msg);
}
