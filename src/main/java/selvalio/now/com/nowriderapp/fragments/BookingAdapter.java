/*
 * Binds booking-history rows into a RecyclerView. Each Bookingpassangerdetails shows the passenger
 * name, the total prefixed with "PKR", and the start and end trip times. Tapping a row opens
 * rider_detail with that booking's id under "bookingidrider". The adapter keeps the caller's list
 * itself, so the row count follows that list.
 */
package selvalio.now.com.nowriderapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvalio.now.com.nowriderapp.R;
import selvalio.now.com.nowriderapp.rider_detail;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.myViewHolder> {
    private final LayoutInflater inflater;
    Context context;
    /**
     * Replaced by the constructor's list, so this empty default is not what gets displayed.
     */
    List<Bookingpassangerdetails> listname = new ArrayList<>();

    /**
     * Looks up the four text views and the clickable row layout once per inflated row, so binding
     * only sets text.
     */
    public class myViewHolder extends RecyclerView.ViewHolder {
        TextView _title,total,stert,endti;
        private LinearLayout lvs;

        public myViewHolder(View view) {
            super(view);
            _title = (TextView) view.findViewById(R.id.pickadd);
            total = (TextView) view.findViewById(R.id.totalsd);
            stert = (TextView) view.findViewById(R.id.strt);
            endti = (TextView) view.findViewById(R.id.end);
            lvs = (LinearLayout) view.findViewById(R.id.getbookingdetail);


        }
    }


    public BookingAdapter(Context context, List<Bookingpassangerdetails> listname) {
        inflater = LayoutInflater.from(context);
        this.listname = listname;
        this.context = context;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.list_item_main_booking, parent, false);
        myViewHolder holder = new myViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {
        final Bookingpassangerdetails bean = listname.get(position);
        // A null field is skipped rather than being set as text.
        if (bean != null) {

            if (bean.getPassenger_name()!= null) {
                holder._title.setText(bean.getPassenger_name());
            }
            if (bean.getTotal() != null) {
                // A total of "450" shows as "PKR450", with no space or number formatting.
                holder.total.setText("PKR"+bean.getTotal());
            }
            if (bean.getStart_trip_time() != null) {
                holder.stert.setText(bean.getStart_trip_time());
            }
            if (bean.getEnd_trip_time() != null) {
                holder.endti.setText(bean.getEnd_trip_time());
            }
        }

        // The final bean is captured so the click opens the details of the row it was bound to.
        holder.lvs.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
               Intent i =new Intent(context,rider_detail.class);
               i.putExtra("bookingidrider",bean.getId());
               context.startActivity(i);
          }
      });

    }

    @Override
    public int getItemCount() {
        return listname.size();
    }
}
