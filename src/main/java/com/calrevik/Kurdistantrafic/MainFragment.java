/*
 * Collects the plate to look up (vehicle class, city, plate letter, plate number and a serial
 * number) and hands it to the hosting activity through onLoginCall when search is tapped. The
 * three spinners get their lists in onCreateView. Choosing a city swaps the class and letter lists
 * and shows or hides the serial field, so the lists on screen follow the selected city. The host
 * activity is captured in onAttach and must implement onLoginCall.
 */
package com.calrevik.Kurdistantrafic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class MainFragment extends Fragment {

    /**
     * These views are looked up in onCreateView and read when search is tapped; the city listener
     * replaces the snif and carletter adapters.
     */
    private Spinner snif;
    private Spinner city;
    private Spinner carletter;
    private TextView PlateNum;
    private TextView SanNum;
    /**
     * It is null until onAttach runs, and the search click calls it.
     */
    private     onLoginCall activity;

    private TextView carlettertext;
    private TextView salnum;

    public MainFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        Button search = v.findViewById(R.id.search);
        snif = v.findViewById(R.id.snif);
        city = v.findViewById(R.id.city);
        carletter = v.findViewById(R.id.carletter);
        PlateNum = v.findViewById(R.id.PlateNum);
        SanNum = v.findViewById(R.id.SanNum);
        carlettertext = v.findViewById(R.id.carlettertext);
        salnum = v.findViewById(R.id.salnum);
        // The starting lists match the city listener's branch for positions below 3, so the form
        // starts consistent with the first city.
        ArrayAdapter<String> spinnerAdapterSnif = new ArrayAdapter<>(getActivity(),R.layout.spinner_styl,
                getResources().getStringArray(R.array.Sinif));
        spinnerAdapterSnif.setDropDownViewResource(R.layout.spinner_styl);
        snif.setAdapter(spinnerAdapterSnif);
        ArrayAdapter<String> spinnerArrayAdapterCity = new ArrayAdapter<>(getActivity(),R.layout.spinner_styl,
                getResources().getStringArray(R.array.city));
        spinnerArrayAdapterCity.setDropDownViewResource(R.layout.spinner_styl);
        city.setAdapter(spinnerArrayAdapterCity);

        ArrayAdapter<String> spinnerarr = new ArrayAdapter<>(getActivity(),R.layout.spinner_styl,
                getResources().getStringArray(R.array.car_letter));

        spinnerarr.setDropDownViewResource(R.layout.spinner_styl);
        carletter.setAdapter(spinnerarr);

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and 2 all show the letter and serial fields with the Sinif and
                // car_letter lists. Position 3 and above hides SanNum and salnum and uses
                // IraqCarTypes and car_letter2. This cut-off of 3 matches the one FinesAdapter and
                // InfoFragment use when picking the class array.
                if (position<2){
                    carletter.setVisibility(View.VISIBLE);
                    carlettertext.setVisibility(View.VISIBLE);
                    SanNum.setVisibility(View.VISIBLE);
                    salnum.setVisibility(View.VISIBLE);
                    // Setting a new adapter replaces the spinner's items, so the class position
                    // sent on search is an index into the array chosen here.
                    ArrayAdapter<String> spinnerAdapterSnif = new ArrayAdapter<>(getActivity(),R.layout.spinner_styl,
                            getResources().getStringArray(R.array.Sinif));
                    spinnerAdapterSnif.setDropDownViewResource(R.layout.spinner_styl);
                    snif.setAdapter(spinnerAdapterSnif);
                    ArrayAdapter<String> spinnerarr = new ArrayAdapter<>(getActivity(),R.layout.spinner_styl,
                            getResources().getStringArray(R.array.car_letter));
                    spinnerarr.setDropDownViewResource(R.layout.spinner_styl);
                    carletter.setAdapter(spinnerarr);
                }else if (position<3){
                    carletter.setVisibility(View.VISIBLE);
                    carlettertext.setVisibility(View.VISIBLE);
                    SanNum.setVisibility(View.VISIBLE);
                    salnum.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> spinnerAdapterSnif = new ArrayAdapter<>(getActivity(),R.layout.spinner_styl,
                            getResources().getStringArray(R.array.Sinif));
                    spinnerAdapterSnif.setDropDownViewResource(R.layout.spinner_styl);
                    snif.setAdapter(spinnerAdapterSnif);
                    ArrayAdapter<String> spinnerarr = new ArrayAdapter<>(getActivity(),R.layout.spinner_styl,
                            getResources().getStringArray(R.array.car_letter));

                    spinnerarr.setDropDownViewResource(R.layout.spinner_styl);
                    carletter.setAdapter(spinnerarr);
                }
                else{
                    carletter.setVisibility(View.VISIBLE);
                    carlettertext.setVisibility(View.VISIBLE);

                    // GONE also removes the space, but SanNum keeps any text typed earlier, and
                    // that text is still sent on search.
                    SanNum.setVisibility(View.GONE);
                    salnum.setVisibility(View.GONE);
                    ArrayAdapter<String> spinnerAdapterSnif = new ArrayAdapter<>(getActivity(),R.layout.spinner_styl,
                            getResources().getStringArray(R.array.IraqCarTypes));
                    spinnerAdapterSnif.setDropDownViewResource(R.layout.spinner_styl);
                    snif.setAdapter(spinnerAdapterSnif);
                    ArrayAdapter<String> spinnerarr = new ArrayAdapter<>(getActivity(),R.layout.spinner_styl,
                            getResources().getStringArray(R.array.car_letter2));


                    spinnerarr.setDropDownViewResource(R.layout.spinner_styl);
                    carletter.setAdapter(spinnerarr);
                }

            }




            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //===========================  نهاية اختيار نوع السيارة حسب العراق أو كوردستان   =====================================




        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arguments follow the order of onLogin's parameters. snif is sent one-based
                // as text, so the first class becomes "1", which matches the -1 that FinesAdapter
                // and InfoFragment apply to the stored "snif" value. carletter is sent as the
                // selected letter's text, not its position.
                activity.onLogin(
                        /*snif*/(String.valueOf( snif.getSelectedItemPosition()+1)),
                        /*carNum*/(PlateNum.getText().toString()),
                        /*Sanplate*/(SanNum.getText().toString()),
                        /*city*/(city.getSelectedItemPosition()),
                        /*carletter*/(carletter.getSelectedItem().toString()));
            }
        });

        return v;
    }


    /**
     * The host activity implements this to receive the search values; cityIndex is the raw spinner
     * position, with no offset.
     */
    public interface onLoginCall{
        void onLogin(String snifNumber,
                     String plateNumber,
                     String sanNumber,
                     int cityIndex, String carletter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement onLoginCall throws ClassCastException at attach time.
        activity=(onLoginCall) context; //  يجب ان نعرفه على أنه مكلمة الاكتيفيتي
    }



}
