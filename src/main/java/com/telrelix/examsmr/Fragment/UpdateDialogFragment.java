/*
 * Shows a non-cancelable dialog whose text the host MainActivity sets through the Dialogcomm
 * interface; pressing OK sends "UPDATE_NOW" back to the host and closes the dialog.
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

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener,Dialogcomm{

    private Button btnOk;
    private TextView txtMsg;
    private Communicator communicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so layout parameters from the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.update_dialog_fragment_layout,null);
        this.setCancelable(false);
        txtMsg = (TextView) view.findViewById(R.id.dialogTxt);
        btnOk = (Button) view.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(this);


        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) getActivity()).dialogcomm = this;
        communicator = (MainActivity) activity;
    }

    @Override
    public void showMessage(String msg) {
        // txtMsg is set only in onCreateView, so a call made before the view exists throws a
        // NullPointerException.
        txtMsg.setText(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk)
        {
            communicator.returnedDialogMsg("UPDATE_NOW");
            this.dismiss();
        }

    }
}
