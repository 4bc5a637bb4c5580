/*
 * Shows a vertical list of recommended entries chosen by the device's country, with an exit button
 * and a banner ad. onCreate wires the views, builds the adapter from initRecommandApp and loads
 * the ad. Tapping a row first sends a GET request that counts the tap, keyed by today's date code
 * and the entry's code, then opens the store page or web address the entry carries. The response
 * callback ignores the reply, so the count does not affect the screen.
 */
package com.quarolin.v1.btsalarm.recommandapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.net.HttpNetwork;
import com.quarolin.v1.btsalarm.net.Param;
import com.quarolin.v1.btsalarm.net.ServiceType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * 추천앱 activity
 */
public class RecommandAppActivity extends AppCompatActivity implements View.OnClickListener, HttpNetwork.OnResponseListener {

    private Context mContext;
    private LinearLayout mBtnExit;
    private RecyclerView recycleView;
    private RecyclerViewDataAdapter recyclerViewDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommand_app);
        mContext = this;
        setUi();
        redrawListView();
        initAdSence();
    }

    private void setUi(){
        mBtnExit = findViewById(R.id.btn_exit);
        mBtnExit.setOnClickListener(this);
        recycleView = findViewById(R.id.recommand_app_list_view);
        recycleView.setHasFixedSize(true);
    }

    private void initAdSence(){
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(getString(R.string.test_id)).build();
        mAdView.loadAd(adRequest);
    }

    private List<RecommandApp> initRecommandApp(){
        List<RecommandApp> recommandAppList = new ArrayList<RecommandApp>();
        // Compares only the country part of the default locale: Korea gets one entry, while Japan
        // and every other country get two, and each list ends with the same store entry.
        if (Locale.getDefault().getCountry().equals(Locale.KOREA.getCountry())){
            recommandAppList.add(new RecommandApp("btsalarm","방탄알람","", "com.quarolin.v1.btsconcen", R.drawable.bts_concen_banner));
        }else if(Locale.getDefault().getCountry().equals(Locale.JAPAN.getCountry())){
            recommandAppList.add(new RecommandApp("seoultomo","서울토모","http://www.partner-shop.example","", R.drawable.banner_seoul_tomo));
            recommandAppList.add(new RecommandApp("btsalarm","방탄알람","", "com.quarolin.v1.btsconcen", R.drawable.bts_concen_banner));
        }else{
            recommandAppList.add(new RecommandApp("k-beauty","k-beauty","https://www.amazon.com/s?marketplaceID=ATVPDKIKX0DER&merchant=YOUR_MERCHANT_ID","", R.drawable.banner_kbeauty));
            recommandAppList.add(new RecommandApp("btsalarm","방탄알람","", "com.quarolin.v1.btsconcen", R.drawable.bts_concen_banner));
        }

        return recommandAppList;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_exit:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first call creates the adapter, decoration and layout manager; later calls only notify
     * the existing adapter, which keeps the list it was built with.
     */
    private void redrawListView(){
        if(recyclerViewDataAdapter == null) {
            recyclerViewDataAdapter = new RecyclerViewDataAdapter(mContext, initRecommandApp());
            recycleView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
            recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recycleView.setAdapter(recyclerViewDataAdapter);
        }else{

            recyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the query parameters from the entry and a yyyyMMdd date code, then sends them as a
     * GET request to the recommend-app service.
     */
    public void requestRecommandAppCountup(RecommandApp recommandApp){
        String date = createTodayCode();

        HttpNetwork httpNetwork = new HttpNetwork(ServiceType.HTTP_RECOMMAND_APP_URL);
        List<Param> paramList = new ArrayList<>();
        // Joining the date code with the entry code gives one key per entry per day, for example
        // the date code followed by "btsalarm".
        paramList.add(new Param("recommandKey", date + recommandApp.getCode()));
        paramList.add(new Param("code", recommandApp.getCode()));
        paramList.add(new Param("name", recommandApp.getName()));
        paramList.add(new Param("date", date));
        httpNetwork.setParamList(paramList);
        httpNetwork.setmHttpMethod("GET");
        // The request runs asynchronously, and the reply arrives in onResponseReceived on this
        // activity.
        httpNetwork.doAsyncHttp(this);
    }

    private String createTodayCode(){
        Calendar now =  new GregorianCalendar();
        // Calendar.MONTH is zero-based, hence the +1; each part is zero-padded, so month index 2
        // and day 7 become "03" and "07" after the four-digit year.
        return String.format("%04d",now.get(Calendar.YEAR)) + String.format("%02d",now.get(Calendar.MONTH) + 1) + String.format("%02d",now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The reply is discarded, and nothing on screen depends on the count request succeeding.
     */
    @Override
    public void onResponseReceived(String result) {
    }

    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {


        private Context mContext;
        private List<RecommandApp> recommandAppList;

        public RecyclerViewDataAdapter(Context context, List<RecommandApp> list) {
            this.mContext = context;
            this.recommandAppList = list;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The row is inflated with no parent, so its layout params are set here to full width
            // and content height.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_recommand_app, null, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRowHolder holder, int i) {

            try{

                // Captured as final so that the click listener below reports and opens the entry
                // bound at this position.
                final RecommandApp recommandApp = recommandAppList.get(i);
                holder.layout.setTag(recommandApp.getName());
                holder.layout.setBackgroundResource(recommandApp.getBackground());

                holder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The count request is sent on every tap, before any navigation.
                        requestRecommandAppCountup(recommandApp);

                        // The two checks are independent, so an entry with both fields set would
                        // start two activities; each entry built here has exactly one of them
                        // non-blank.
                        if(!StringUtils.isBlank(recommandApp.getPlayStorePackageName())){
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(Uri.parse("market://details?id=" + recommandApp.getPlayStorePackageName()));
                            mContext.startActivity(goToMarket);
                        }

                        if(!StringUtils.isBlank(recommandApp.getUrl())){
                            Intent urlintent = new Intent( Intent.ACTION_VIEW, Uri.parse(recommandApp.getUrl()));
                            startActivity(urlintent);
                        }

                    }
                });

            }catch(Exception e){
                // Any exception while binding is logged instead of being thrown, so the list keeps
                // drawing even if one row is left partly bound.
                Log.e("error", e.getMessage(), e);
            }

        }

        @Override
        public int getItemCount() {
            return recommandAppList.size();
        }

        public class ItemRowHolder extends RecyclerView.ViewHolder {

            protected LinearLayout layout;

            public ItemRowHolder(View view) {
                super(view);

                // Only the inner layout is kept, because it carries both the banner background and
                // the click listener.
                this.layout = view.findViewById(R.id.recommand_app_layout);

            }

        }
    }

}
