/*
 * Settings screen with four jobs: a spinner that sets how many days pass between runs of a
 * periodic background job, a Kurdish/Arabic radio group that reports to the host activity, an info
 * dialog, and a sign-out button. The spinner index is saved under "days" and restored when the
 * screen opens. The host activity must implement onLanguageCall, because onAttach casts the
 * context to it. Sign-out cancels all scheduled jobs, resets stored values, clears two other
 * preference files and opens Login.
 */
package com.calrevik.Kurdistantrafic;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SittingsFragment extends Fragment {
    private SharedReference ref;
    /**
     * Set in onAttach from the host context, and called when the language selection changes.
     */
    private onLanguageCall activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_sitting,container,false);
        final Spinner checkTime=view.findViewById(R.id.chechTime);
        ref=new SharedReference(getActivity());
        Button about=view.findViewById(R.id.about);
        Button signOut=view.findViewById(R.id.signOut);
        ImageButton info=view.findViewById(R.id.infoButton);
        RadioGroup language=view.findViewById(R.id.lanGroup);

        ArrayAdapter adapter = new ArrayAdapter(getActivity(),R.layout.spinner_styl,getResources().getStringArray(R.array.dyes));
        adapter.setDropDownViewResource(R.layout.spinner_styl);
        checkTime.setAdapter(adapter);
        // Restores the saved index, and an unset key loads "0", which selects the first option.
        checkTime.setSelection(Integer.valueOf(ref.LoadData("days")), false);

        checkTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the spinner index to days: 0 gives 3, 1 gives 5, 2 gives 7 and 3 gives 10.
                // Any other index schedules nothing but is still saved.
                switch (i){
                    case 0: startService(3);break;
                    case 1: startService(5);break;
                    case 2: startService(7);break;
                    case 3: startService(10);break;
                }
                // The index is stored rather than the day count so that setSelection can reuse it
                // directly.
                ref.SaveData("days", String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dia= new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom).create();
                dia.setMessage(getActivity().getString(R.string.sittingsInfo));
                dia.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss(); } });
                dia.show();
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),Main2Activity.class);
                startActivity(intent);
            }
        });

        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JobScheduler jobScheduler = (JobScheduler) getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    // Removes every job this app has scheduled, including the periodic one created
                    // by startService.
                    jobScheduler.cancelAll();
                }
                ref.setRegistered(false);
                ref.SaveData("firstTime","0");
                ref.SaveData("carletter"," ");
                // These two preference files are cleared entirely, while "Main Data" is only
                // partly reset through the calls around them.
                getActivity().getSharedPreferences("PreferencesName",Context.MODE_PRIVATE).edit().clear().apply();
                getContext().getSharedPreferences("YOUR_PREFS",Context.MODE_PRIVATE).edit().clear().apply();
                ref.SaveData("finesSum"," 0 ");
                ref.SaveData("finesPrice"," 0 ");
                startActivity(new Intent(getActivity(), Login.class)); //login activity
                // Finishing the activity keeps Back from returning to settings after sign-out.
                getActivity().finish();
            }
        });

        // Any stored value other than "ku", including the unset "0", checks Arabic.
        if (ref.LoadData("language").equals("ku")) {
            language.check(R.id.kurdish);
        } else {
            language.check(R.id.arabic);
        }

        // The listener is attached after the initial check, so restoring the saved language does
        // not trigger a restart.
        language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.kurdish)activity.onLanguage(true);
                else activity.onLanguage(false);
                // Starts MainActivity again and finishes the current one so the screen is rebuilt
                // after the language change.
                Intent intent=new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        return view;
    }

    interface onLanguageCall{
        void onLanguage(boolean lan);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement onLanguageCall.
        activity= (onLanguageCall) context;
    }

    private void startService(int timing){
        ComponentName componentName=new ComponentName(getActivity(),jobservice.class);
        // The fixed job id means each call replaces the previously scheduled job with that id
        // instead of adding another. The period is 86400000 ms times timing, so timing 10 gives
        // 864000000 ms, which is ten days and still fits in an int. The job waits for an unmetered
        // network.
        JobInfo jobInfo=new JobInfo.Builder(123620000,componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setPersisted(true) // keep the job across reboots
                .setRequiresDeviceIdle(false)
                .setPeriodic(86400000*timing).build(); // 1 day in milis
        JobScheduler jobScheduler= (JobScheduler) getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if(jobScheduler!=null)
            jobScheduler.schedule(jobInfo);
    }

}
