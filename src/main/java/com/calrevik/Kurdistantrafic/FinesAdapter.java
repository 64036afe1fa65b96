/*
 * Feeds a RecyclerView with a header card showing the saved plate, city and vehicle class, one row
 * per fine, and a footer with the saved total price. The constructor reads SharedReference once
 * and builds the header and footer text then, so later changes to the stored values are not seen
 * until a new adapter is made. getItemViewType, onCreateViewHolder and onBindViewHolder map
 * positions the same way: 0 is the header, the last position is the footer, and everything between
 * is fines.get(position - 1).
 */
package com.calrevik.Kurdistantrafic;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FinesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Fines> fines;

    String carNum;
    String fineprice;
public static boolean fir = true;
public static boolean las = false;

    public FinesAdapter(Context ctx, ArrayList<Fines> fines) {
        SharedReference s =new SharedReference(ctx.getApplicationContext());
        // City index 3 and up takes the class name from IraqCarTypes, as InfoFragment does.
        String[] Sinifcl = ctx.getResources().getStringArray(
                Integer.parseInt(s.LoadData("city")) >= 3 ? R.array.IraqCarTypes : R.array.Sinif);
        String LetterCar=s.LoadData("carletter");
        String LetterShown= LetterCar ;
        // The letter is blanked for "old", for "0" or for any value of two or more characters, so
        // only a one-character letter is shown before the plate number.
        if(LetterCar.equals("old")||LetterCar.length()>=2||LetterCar.equals("0"))
            LetterShown=" ";

      // "city" must be a valid index into the city array, and "snif" is stored one-based, so "1"
      // picks Sinifcl[0]; text that is not a number throws NumberFormatException.
      carNum=LetterShown+" "+s.LoadData("PlateNum")+"\n"+
                ctx.getResources().getStringArray(R.array.city)[Integer.parseInt(s.LoadData("city"))]+" - "+
                Sinifcl [Integer.parseInt(s.LoadData("snif"))-1];

        fineprice =  s.LoadData("finesPrice");
        this.fines = fines;
    }
    @Override
    public int getItemViewType(int position) {
        Log.d("td=  ", String.valueOf(getItemCount()));
        Log.d("td=  ", String.valueOf(position));
        // The header check comes first, so with an empty list (count 2) position 0 is the header
        // and position 1 the footer; with three fines (count 5), positions 1 to 3 are rows and 4
        // is the footer.
        if (position == 0)
            return Heder;
        else if(position+1==getItemCount())
            return totalFines;
        else
            return Listfines;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        if (viewType == Heder) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.car_info_home, parent, false);
            return new CarInfo(v);
        } else if (viewType == totalFines) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.total_fines_home, parent, false);
            return new totalfines(v);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fines_row, parent, false);
            return new viewHolder(v);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) { // الازاحة لشريط ارقام السيارة
            ((CarInfo) holder).textNum.setText(carNum);
        } else if (position + 1 == getItemCount()) {  // الازاحة لشريط السعر الكلي
            ((totalfines) holder).totalfines.setText(fineprice);
        } else {
            // Shifts past the header: position 1 maps to fines index 0.
            int x = position - 1;
            viewHolder fineRow = (viewHolder) holder;
            // Each row view is tagged with its Fines object, so code holding only the view can get
            // back the record.
            fineRow.itemView.setTag(fines.get(x));
            //توضيح المعلومات المخزنة بداخل المصفوفة الصحيحة
            fineRow.date.setText(fines.get(x).date);
            fineRow.type.setText(fines.get(x).type);
            fineRow.place.setText(fines.get(x).place);
            fineRow.price.setText(fines.get(x).price);


            // The row number is the adapter position, and because the header takes position 0 the
            // first fine shows 1.
            fineRow.textNum.setText(String.valueOf(position));

        }
    }

    @Override
    public int getItemCount() {
        // The two extra slots are for the header and the footer, so the count is never below 2.
        return fines.size() + 2;
    }

    /**
     * These are the view-type codes returned by getItemViewType and switched on in
     * onCreateViewHolder; they only need to be distinct.
     */
    final static int Listfines = 3;
    final static int totalFines = 2;
    final static int Heder = 1;


    public static  class viewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView type;
        TextView price;
        TextView place;
        TextView textNum;


        public viewHolder(View itemView) {
            super(itemView);

            this.date = itemView.findViewById(R.id.date);
            this.type = itemView.findViewById(R.id.type);
            this.price = itemView.findViewById(R.id.price);
            this.place = itemView.findViewById(R.id.place);
            this.textNum = itemView.findViewById(R.id.textNum);

        }

    }
    public static  class totalfines extends RecyclerView.ViewHolder {
        TextView totalfines;
        public totalfines(View itemView) {
            super(itemView);
            this.totalfines = itemView.findViewById(R.id.finesPrice);
        }

    }
    public static  class CarInfo extends RecyclerView.ViewHolder {
        TextView textNum;
        public CarInfo(View itemView) {
            super(itemView);
            this.textNum = itemView.findViewById(R.id.carNum);
        }

    }

}
