/*
 * Binds one card per room from parallel string lists that the caller owns, all indexed by adapter
 * position: player names, player IDs, room names, sizes, descriptions, hosts and a PC flag. Each
 * bind fills the card's player grid and report spinner, sets the lock and PC icons, and colours
 * the up and down buttons from MainActivity.CountCheck. Clicks write MainActivity.TrackRoom and
 * the static position1 and v1, call back into MainActivity when the context is one, then call
 * notifyDataSetChanged so every visible card rebinds from that shared state.
 */
package com.example.ShivitoMGO;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";

    /**
     * Parallel lists where index i of each describes the same room; getItemCount takes mPlayers'
     * size, so every other list read during binding must be at least that long.
     */
    private ArrayList<String> mPlayers = new ArrayList<>();
    private ArrayList<String> mActionPlayersid= new ArrayList<>();
    private ArrayList<String> mhosts = new ArrayList<>();
    private ArrayList<String> mRooms = new ArrayList<>();
    private ArrayList<String> mRoomSize = new ArrayList<>();
    private ArrayList<String> mRoomDescription = new ArrayList<>();
    private ArrayList<String> mPC_or_not = new ArrayList<>();
    private ArrayList<Integer> positions = new ArrayList<>();


    private Context mContext;
    String rCount;
    /**
     * Static, so every adapter instance shares it; it stays -1 until a card's buttons or body are
     * tapped.
     */
    static int position1 =-1;
    static View v1;
    private MenuItem menuid;

    /**
     * Keeps the list references as given, so the caller's later changes, and the description
     * rewrite in onBindViewHolder, are seen on both sides.
     */
    public RecyclerViewAdapter(ArrayList<String> mPlayers, ArrayList<String> mRooms, ArrayList<String> mRoomSize, ArrayList<String> mRoomDescription, ArrayList<String> mhosts, MenuItem menuid,Context mContext, String clear,ArrayList<String> mActionPlayersid, ArrayList<String> mPC_or_not) {
        this.mPlayers = mPlayers;
        this.mRoomSize = mRoomSize;
        this.mRoomDescription = mRoomDescription;
        this.mRooms = mRooms;
        this.mhosts = mhosts;
        this.mContext = mContext;
        this.mPC_or_not = mPC_or_not;
        this.menuid = menuid;
        this.mActionPlayersid = mActionPlayersid;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint({"ResourceAsColor", "RestrictedApi", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Any value other than the exact string "true" shows the knife icon.
        if(mPC_or_not.get(position).equals("true")){holder.PCicon.setImageResource(R.drawable.ic_pc);}else{holder.PCicon.setImageResource(R.drawable.ic_stat_knife);}
        Log.d("herewegoagain", "onBindViewHolder: called.");
        Log.d("whatplyr",String.valueOf(mPlayers.size()));
        try{

        // Player list arrives as "[a, b, c]"; strip the brackets and split it
        List<String> items = new ArrayList<>(Arrays.asList(mPlayers.get(position).substring(1,mPlayers.get(position).length()-1).split(",")));
        // Example: "[x, y]" becomes "x, y", splits into "x" and " y", and trimming gives ["x",
        // "y"]. A string shorter than two characters makes substring throw; the catch logs it and
        // skips the report-row update, so the card keeps the visibility it had before.
        List<String> trim = new ArrayList<>();
        for (String s:items)
        {
            trim.add(s.trim());
        }
        // The grid and the spinner share the same trimmed names, so an index in either one matches
        // the order in the player string.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.gridview_layout, trim);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(mContext, R.layout.spinner_layout, trim);
        holder.Gview.setAdapter(adapter);
        holder.spinner.setAdapter(adapter1);
            // Only the card whose position equals TrackRoom shows the report row; -1 matches no
            // card.
            if (MainActivity.TrackRoom == position) {
                holder.reportlayout1.setVisibility(View.VISIBLE);
            } else {
                holder.reportlayout1.setVisibility(View.GONE);
            }
    }
        catch(Exception e){
            // Binding carries on after this, so the lock icon, vote colours and texts are still
            // set.
            Log.d("SpinRange ", String.valueOf(e));
        }
                holder.btnupcolor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This climbs three parents from the button to reach the card. Changing
                        // the nesting in the card layout breaks this cast.
                        LinearLayout a = (LinearLayout) v.getParent().getParent().getParent();

                            // Records this card and its bind-time position in the static fields
                            // before MainActivity.playerup runs. The down button is highlighted at
                            // once, and the rebind then recolours both buttons from CountCheck and
                            // reattaches listeners with current positions.
                            v1 = a;
                        position1 = position;
                        a.findViewById(R.id.imgbtndown).setBackgroundColor(Color.parseColor("#B2FA980B"));
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).playerup(v);
                        }
                        notifyDataSetChanged();
                    }
                });
                holder.btndowncolor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the up button: records the card, highlights the up button and
                        // calls playerdown.
                        LinearLayout a = (LinearLayout) v.getParent().getParent().getParent();
                        v1 = a;
                        position1 = position;
                        a.findViewById(R.id.imgbtnup).setBackgroundColor(Color.parseColor("#B2FA980B"));
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).playerdown(v);
                        }
                        notifyDataSetChanged();
                    }
                });
        holder.Gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int posi, long id) {
                // Copy the tapped player's name and ID to the clipboard
               String item = parent.getItemAtPosition(posi).toString();
                LinearLayout a = (LinearLayout) v.getParent().getParent().getParent();
                // IDs are parsed by removing every bracket rather than by cutting the ends, then
                // matched to the tapped name by index, so posi must be below the ID count or get
                // throws. Example: names "[x, y]" with IDs "[7, 9]" and a tap on y copies "y
                // ID:9".
                List<String> items = new ArrayList<>(Arrays.asList(mActionPlayersid.get(position).replace("[","").replace("]","").split(",")));
                List<String> trim = new ArrayList<>();
                for (String s:items)
                {
                    trim.add(s.trim());
                }
                String ids = trim.get(posi);
                v1 = a;
                MainActivity.gview_item = item;
                // The same name and ID text goes to the clipboard and into the toast.
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
             ClipData clip = ClipData.newPlainText("player", item +" ID:"+ids);
             clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "("+item +" ID:"+ids+") copied to clipboard", Toast.LENGTH_SHORT).show();

            }
        });

        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Spinners usually report their first item once the adapter is set, so report may run
            // during binding without a user tap.
            public void onItemSelected(AdapterView<?> parent, View v, int p, long id) {
                String item = parent.getItemAtPosition(p).toString();
                if (mContext instanceof MainActivity){
                    ((MainActivity)mContext).report(item);
                }
                Log.d("Spinner:", item);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only a room name that begins with the marker shows the lock; the marker is removed from
        // every name shown or compared below.
        if(mRooms.get(position).startsWith("lockonthat185")){
            holder.imagelocked.setVisibility(View.VISIBLE);
        }else{
            holder.imagelocked.setVisibility(View.GONE);}
        try{
            // Rebuilt on each bind from CountCheck's Position strings. A value Integer.valueOf
            // cannot parse throws; the catch drops it and every later entry, and binding goes on.
            positions.clear();
            for(int i = 0;i<MainActivity.CountCheck.size();i++){
                positions.add(Integer.valueOf(MainActivity.CountCheck.get(i).Position));

                Log.d("positions", positions.toString());

            }
        }catch(Exception ignored){

        }
        // Rooms are matched by name with the lock marker removed. The voted button gets the dark
        // colour and the other button gets the highlight. If several entries match, the last one
        // wins. A room with no entry shows both buttons highlighted, whatever room the recycled
        // card showed before.
        holder.btnupcolor.setBackgroundColor(Color.parseColor("#B2FA980B"));
        holder.btndowncolor.setBackgroundColor(Color.parseColor("#B2FA980B"));
        // Example: an entry for room A marked "up" followed by one marked "down" leaves A's down
        // button dark and its up button highlighted.
        for(int i = 0;i<MainActivity.CountCheck.size();i++){
            Log.d("positioncheck", "mRooms: "+mRooms.get(position).replace("lockonthat185","")+" CountCheck: "+MainActivity.CountCheck.get(i).RoomName.replace("lockonthat185",""));
            Log.d("positioins", positions.toString()+" "+position);
            if(mRooms.get(position).replace("lockonthat185","").equals(MainActivity.CountCheck.get(i).RoomName.replace("lockonthat185",""))){
                Log.d("logposit", mRooms.get(position));
                if(MainActivity.CountCheck.get(i).UpDown.equals("up")){
                    holder.btnupcolor.setBackgroundColor(Color.parseColor("#B23D3D3D"));
                    holder.btndowncolor.setBackgroundColor(Color.parseColor("#B2FA980B"));
                }
                else if(MainActivity.CountCheck.get(i).UpDown.equals("down")){
                    holder.btndowncolor.setBackgroundColor(Color.parseColor("#B23D3D3D"));
                    holder.btnupcolor.setBackgroundColor(Color.parseColor("#B2FA980B"));
                }
            }
        }
        holder.action_Players1.setText(mRooms.get(position).replace("lockonthat185",""));
        // Also stores the size text in rCount, which ends up holding the size of whichever card
        // was bound last.
        holder.room_size.setText(rCount=mRoomSize.get(position));
        Log.d("thesehost", mhosts.get(position));
        // The rewrite goes into the shared list, so it happens once per room. Later binds see the
        // new text, which no longer contains the phrase, and keep the password as it was at that
        // first bind.
        if(mRoomDescription.get(position).contains("Password on Google play Store App: ShivitoMGO")){
            mRoomDescription.set(position,"no rush, 1min, 1man, no EX, Both Sneak. \nPassword: "+MainActivity.password);
        }
        holder.Descriptions.setText(mRoomDescription.get(position));



        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {


// Tapping toggles the tracked room: the first tap sets it, a second tap on the same card sets -1
// so no report row shows, and a tap on another card moves it. Example: tap card 2 and TrackRoom
// becomes 2; tap card 2 again and it becomes -1.
if(MainActivity.TrackRoom == null){
    MainActivity.TrackRoom = position;
}else if(MainActivity.TrackRoom == position){
    Log.d("Position1isthesame", "worrrrked");
    MainActivity.TrackRoom = -1;
}else if(MainActivity.TrackRoom != position){
    MainActivity.TrackRoom = position;
}
                Log.d("Position1isthesame", String.valueOf(position));

                if (position1 != position){ if(position1 == -1){Log.d("LOOKSlikeFIRSTsel", "Good its working");}}
                position1 = position;
                v1 = v;
                Log.d(TAG, "onClick: clicked on: " + mPlayers.get(position));
                v.findViewById(R.id.reportlayout).getVisibility();
                // Rebinds all cards so the report row follows the new TrackRoom.
                notifyDataSetChanged();
            }
        });
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onLongClick(View v) {
                // A long press runs the down callback without the down button's immediate
                // highlight. Returning true consumes the event, so no click follows.
                position1 =position;
                v1 = v;
                if (mContext instanceof MainActivity){
                    ((MainActivity)mContext).playerdown(v);}
                notifyDataSetChanged();
               return true;
            }
        });
        try{

            // Runs on every bind; if menuid is null the call throws and only a log line results.
            menuid.setEnabled(true);
        }catch (Exception e){
            Log.d("is on","button enabled");
        }
    }

    /**
     * clear and addAll only signal MainActivity and rebind; they don't change the lists, so new
     * data shows only once it is in the lists passed to the constructor.
     */
    public void clear() {
        if (mContext instanceof MainActivity){
            ((MainActivity)mContext).startpull();
        }
        notifyDataSetChanged();
    }

    public void addAll() {
        if (mContext instanceof MainActivity){
            ((MainActivity)mContext).endpull();
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return mPlayers.size();
    }

    /**
     * Looks up each card's views once when the card is inflated, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
    ImageButton btnupcolor,  btndowncolor;
        TextView action_Rooms;
        TextView action_Players1;
        TextView room_size;
        TextView Descriptions;
        Spinner spinner;
        RelativeLayout parentLayout;
        GridView Gview;
        ImageView imagelocked;
        ImageView PCicon;
        LinearLayout reportlayout1;
        LinearLayout Lcolor;

        public ViewHolder(@NonNull View itemView) {
        super(itemView);
        action_Players1 = itemView.findViewById(R.id.action_Players1);
        room_size = itemView.findViewById(R.id.count);
        Descriptions = itemView.findViewById(R.id.RoomDescription);
        spinner = itemView.findViewById(R.id.spinner);
        parentLayout = itemView.findViewById(R.id.parent_layout);

        imagelocked  =itemView.findViewById(R.id.imgLock);
        PCicon  =itemView.findViewById(R.id.PC);
        btnupcolor= itemView.findViewById(R.id.imgbtnup);
            btndowncolor= itemView.findViewById(R.id.imgbtndown);
        Gview = itemView.findViewById(R.id.gridview);
            reportlayout1 = itemView.findViewById(R.id.reportlayout);
        Lcolor = itemView.findViewById(R.id.LLcolor);


    }
    }


}
