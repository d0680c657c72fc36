/*
 * A dialog that cannot be cancelled shows a message and reports "OK" to MainActivity when its
 * button is pressed. In onAttach it registers itself as MainActivity's dialogcomm, so the activity
 * can push text through showMessage. That push needs onCreateView to have run first, so that
 * txtMsg exists.
 */
package com.telrelix.examsmr.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrelix.examsmr.Activity.MainActivity;
import com.telrelix.examsmr.R;
import com.telrelix.examsmr.communicator.Communicator;
import com.telrelix.examsmr.communicator.Dialogcomm;

public class MessageDialogFragment extends DialogFragment implements View.OnClickListener, Dialogcomm {
    private Communicator communicator;
    private TextView txtMsg;
    private Button btnOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.message_dialog_fragment_layout, null);
        // Back presses and outside taps do not close it, so for the user the OK button is the way
        // to close it.
        setCancelable(false);
        txtMsg = (TextView) v.findViewById(R.id.dialogTxt);
        btnOk = (Button) v.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) getActivity()).dialogcomm = this;
        communicator = (MainActivity) activity;
    }

    @Override
    public void showMessage(String msg) {
        txtMsg.setText(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            communicator.returnedDialogMsg("OK");
            dismiss();
        }

    }
}
