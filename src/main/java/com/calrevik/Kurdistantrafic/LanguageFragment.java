/*
 * Shows the language choice screen with a tappable privacy-policy link and two buttons. The
 * buttons report the choice to the hosting activity through FragmentCallback: true for Kurdish,
 * false for Arabic. The activity reference is set in onAttach, so the buttons depend on the
 * fragment being attached before they are clicked.
 */
package com.calrevik.Kurdistantrafic;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class LanguageFragment extends Fragment {

    private  LanguageFragment.FragmentCallback activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_language, container, false);
        TextView Privacylink = v.findViewById(R.id.textView20);
        Privacylink.setClickable(true);
        // LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps; without
        // it the link text renders but does nothing.
        Privacylink.setMovementMethod(LinkMovementMethod.getInstance());
        String text = " بالضغط على الاستمرار، فأنت توافق على  <a href='https://appmaker.example/privacy_policy/'>    سياسة الاستخدام والخصوصية </a>";
        Privacylink.setText(Html.fromHtml(text));
        Button onKurdish = v.findViewById(R.id.onKurdish);
        Button onArabic = v.findViewById(R.id.onArabic);

        onKurdish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onClickButton(true);
            }
        });
        onArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onClickButton(false);
            }
        });

        return v;
    }

    public interface FragmentCallback{
        public abstract void onClickButton(boolean language) ;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentCallback; any other host throws
        // ClassCastException here.
        activity=(FragmentCallback) context;
    }
}
