/*
 * Wraps the private "Main Data" preferences file. It stores string values by key and a separate
 * boolean registration flag that defaults to false, and writes through apply.
 */
package com.calrevik.Kurdistantrafic;

import android.content.Context;
import android.content.SharedPreferences;

class SharedReference {

    private SharedPreferences ref;

    SharedReference(Context context){
        ref = context.getSharedPreferences("Main Data", Context.MODE_PRIVATE);
    }

    public void SaveData(String key, String val) {
        SharedPreferences.Editor editor = ref.edit();
        editor.putString(key, val);
        editor.apply();
    }

    public String LoadData(String key) {
        // Missing keys return "0" so callers that pass the result to Integer.parseInt still get a
        // number.
        return ref.getString(key, "0");
    }

    public boolean isRegistred(){
        return ref.getBoolean("registered",false);
    }

    public void setRegistered(boolean val){
        SharedPreferences.Editor editor = ref.edit();
        editor.putBoolean("registered", val);
        editor.apply();
    }

}
