package com.ixrivik.salrbatry.Utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivik.salrbatry.R;

/**
 * Uygulama hakkında panelini tutar.
 */
public class AboutDialog extends DialogFragment {


    /**
     * DialogFragment needs a public no-argument constructor so the framework can recreate it after
     * a configuration change.
     */
    public AboutDialog() {
        // Required empty public constructor
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_about_dialog, null);
    }

}
