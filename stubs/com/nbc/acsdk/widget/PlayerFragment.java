// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk.widget;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.acsdk.core.AcsConfig;

public class PlayerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AcsConfig.useTextureView || AcsConfig.forceTextureView) {
            return new TextureView(getActivity());
        }
        return new SurfaceView(getActivity());
    }
}
