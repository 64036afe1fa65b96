/*
 * Shows the saved vehicle plate as a one-letter prefix and the plate number, with the city name
 * and vehicle class on a second line. All values are read from the stored settings and used as
 * indexes into string arrays.
 */
package com.calrevik.Kurdistantrafic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class NoFinesFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedReference ref=new SharedReference(requireActivity());
        View vis=inflater.inflate(R.layout.fragment_no_fines,container,false);
        TextView tx=vis.findViewById(R.id.noFinesText);

        String[] sinif;
        // A stored city index of 3 or higher takes class names from IraqCarTypes, and lower
        // indexes take them from Sinif.
        if(Integer.parseInt(ref.LoadData("city"))>=3){
            sinif=getResources().getStringArray(R.array.IraqCarTypes);
        }else {
            sinif=getResources().getStringArray(R.array.Sinif);
        }

        String ss,ccity;
        String LetterShown=ref.LoadData("carletter");
        // plates without a single-letter prefix show a blank instead
        if(LetterShown.equals("old") || LetterShown.length()>=2 || LetterShown.equals("0"))LetterShown=" ";
        ccity=getResources().getStringArray(R.array.city)[Integer.parseInt(ref.LoadData("city"))];
        // The stored "snif" value is 1-based, so a saved "2" selects sinif[1].
        ss=ccity +" - "+ sinif[Integer.parseInt(ref.LoadData("snif"))-1];

        tx.setText(LetterShown+" "+ ref.LoadData("PlateNum") +"\n"+ ss);

        return vis;
    }
}
