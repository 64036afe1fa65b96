/*
 * Fills the information screen from stored values: the fine count, the total price, and a two-line
 * plate label. The label is built the same way as the FinesAdapter header, with the letter and
 * plate number on the first line and the city name and vehicle class on the second. Everything is
 * read once in onCreateView, so the screen shows the values stored when the view was created.
 */
package com.calrevik.Kurdistantrafic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class InfoFragment extends Fragment {


    public InfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_information, container, false);
        SharedReference s =new SharedReference(requireActivity());
        TextView textNum = v.findViewById(R.id.carNum);
        TextView totalfines = v.findViewById(R.id.finesPrice);
        TextView finesSum = v.findViewById(R.id.finesSum);
        finesSum.setText(s.LoadData("finesSum"));
        totalfines.setText( s.LoadData("finesPrice"));

        String[] Sinifcl;
        // City index 3 and above uses IraqCarTypes, matching the Iraq branch in MainFragment;
        // "snif" is one-based, hence the -1 below.
        if ( Integer.parseInt(s.LoadData("city"))>=3){
        Sinifcl = getResources().getStringArray(R.array.IraqCarTypes);
        }else
        Sinifcl = getResources().getStringArray(R.array.Sinif);
        String LetterCar=s.LoadData("carletter");
        String LetterShown= LetterCar ;
        if(LetterCar.equals("old")||LetterCar.length()>=2||LetterCar.equals("0"))
            LetterShown=" ";


        textNum.setText(LetterShown+" "+s.LoadData("PlateNum")+"\n"+
                getResources().getStringArray(R.array.city)[Integer.parseInt(s.LoadData("city"))]+" - "+
                Sinifcl [Integer.parseInt(s.LoadData("snif"))-1]);

        return v;
    }

}
