/*
 * Shows a scrollable list of goods fetched from the server, and reports view, like and unlike
 * actions back to it. onCreateView builds the UI and sends an asynchronous GET for the list, with
 * this fragment as the response listener. onResponseReceived parses each reply, and a "goods_list"
 * reply goes through makeGoods into goodsDbHelper.reInitGoods. redrawListView then reads the rows
 * back from the helper into the adapter. Like, unlike and view requests share the same listener,
 * but their replies change nothing here. Heart taps update the item in memory and in the helper
 * before the matching request is sent.
 */
package com.quarolin.v1.btsalarm.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.goods.Goods;
import com.quarolin.v1.btsalarm.net.HttpNetwork;
import com.quarolin.v1.btsalarm.net.Param;
import com.quarolin.v1.btsalarm.net.ServiceType;
import com.quarolin.v1.btsalarm.sqlite.GoodsDbHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 굿즈 목록 뷰
 */
public class GoodsFragment extends Fragment implements HttpNetwork.OnResponseListener, View.OnClickListener {
    /**
     * Set from getActivity() in onCreateView and used for the DB helper, the adapter, the layout
     * manager and toasts.
     */
    private Context mContext;
    private RelativeLayout layout;
    private RecyclerView recycleView;
    /**
     * In the code shown, this becomes visible only when a response fails to process before any
     * adapter exists.
     */
    private LinearLayout mLayoutNoGoodsList;
    /**
     * Stays null until the first successful "goods_list" response, and is created once, in
     * redrawListView.
     */
    private RecyclerViewDataAdapter recyclerViewDataAdapter;
    private GoodsDbHelper goodsDbHelper;

    /**
     * Returns a fresh instance with no arguments; nothing is passed through a Bundle.
     */
    public static Fragment create() {
        return new GoodsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The helper and initUi must both be set up before requestGoodsList, because the response
     * handler writes through goodsDbHelper and reads recycleView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_goods, container, false);
        mContext = this.getActivity();
        goodsDbHelper = new GoodsDbHelper(mContext);
        initUi();

        requestGoodsList();

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 화면 구성 시작
     */
    private void initUi() {
        recycleView = layout.findViewById(R.id.goods_recyclerview);
        // Tells RecyclerView that content changes never resize the list view itself, so item
        // updates skip a full relayout.
        recycleView.setHasFixedSize(true);
        mLayoutNoGoodsList = layout.findViewById(R.id.no_goods_list_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 굿즈 가져오기
     */
    public void requestGoodsList() {
        // Asks for the whole list with an empty parameter list over GET; the reply is identified
        // by its "apiName" of "goods_list".
        HttpNetwork httpNetwork = new HttpNetwork(ServiceType.HTTP_GOODS_LIST_URL);
        List<Param> paramList = new ArrayList<>();
        httpNetwork.setParamList(paramList);
        httpNetwork.setmHttpMethod("GET");

        /** API실행 */
        httpNetwork.doAsyncHttp(this);
    }
    /**
     * 좋아요 누르기
     */
    public void requestGoodsLike(Goods goods) {
        // Sends the goods id as the "id" parameter; the "goods_like" reply is matched in
        // onResponseReceived but triggers no action.
        HttpNetwork httpNetwork = new HttpNetwork(ServiceType.HTTP_GOODS_LIKE_URL);
        List<Param> paramList = new ArrayList<>();
        paramList.add(new Param("id", goods.getId()));
        httpNetwork.setParamList(paramList);
        httpNetwork.setmHttpMethod("GET");

        /** API실행 */
        httpNetwork.doAsyncHttp(this);
    }
    /**
     * 좋아요 취소하기
     */
    public void requestGoodsUnLike(Goods goods) {
        HttpNetwork httpNetwork = new HttpNetwork(ServiceType.HTTP_GOODS_UNLIKE_URL);
        List<Param> paramList = new ArrayList<>();
        paramList.add(new Param("id", goods.getId()));
        httpNetwork.setParamList(paramList);
        httpNetwork.setmHttpMethod("GET");

        /** API실행 */
        httpNetwork.doAsyncHttp(this);
    }
    /**
     * 굿즈 조회 알리기
     */
    public void requestGoodsView(Goods goods) {
        // Reports that the item was opened, sending the same "id" parameter; requestGoodsUnLike
        // above and this request differ only in their URL.
        HttpNetwork httpNetwork = new HttpNetwork(ServiceType.HTTP_GOODS_VIEW_URL);
        List<Param> paramList = new ArrayList<>();
        paramList.add(new Param("id", goods.getId()));
        httpNetwork.setParamList(paramList);
        httpNetwork.setmHttpMethod("GET");

        /** API실행 */
        httpNetwork.doAsyncHttp(this);
    }

    @Override
    public void onResponseReceived(String result) {
        // Any failure is caught here and logged: malformed JSON, a missing "apiName" or
        // "returnData", a missing field inside makeGoods, or an error from the DB helper or the
        // redraw.
        try {
            // API 응답 파싱
            JSONObject jo = new JSONObject(result);
            String apiName = jo.getString("apiName");

            // Dispatches on the "apiName" echoed in the reply body rather than on which request
            // was sent. Only "goods_list" changes state.
            if (apiName.equals("goods_list")) {
                List<Goods> goodsList = makeGoods(jo.getJSONArray("returnData"));
                // The parsed list is handed to the helper, and redrawListView shows what the
                // helper returns, not this parsed list directly.
                goodsDbHelper.reInitGoods(goodsList);
                redrawListView();
            }else if (apiName.equals("goods_like")) {
            }else if (apiName.equals("goods_view")) {
            }else if (apiName.equals("goods_unlike")) {
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage(), e);
            // A failed goods list leaves no list, so the empty-list notice is shown instead.
            if (recycleView.getAdapter() == null) mLayoutNoGoodsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call queries the helper, builds the adapter and attaches the decoration and layout
     * manager. Later calls only notify the existing adapter, which still holds the list from that
     * first query.
     */
    private void redrawListView() {
        if (recycleView.getAdapter() == null) {
            List<Goods> goodsList = goodsDbHelper.findGoodsAllList();
            recyclerViewDataAdapter = new RecyclerViewDataAdapter(mContext, goodsList);

            // Added only in the branch that creates the adapter, so repeated redraws do not stack
            // header decorations.
            recycleView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
            recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recycleView.setAdapter(recyclerViewDataAdapter);
        } else {
            recyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-static inner class, so its click listeners can call the fragment's startActivity,
     * getString, request methods and goodsDbHelper.
     */
    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
        private List<Goods> goodsList;

        private Context mContext;

        public RecyclerViewDataAdapter(Context context, List<Goods> goodsList) {
            this.mContext = context;
            this.goodsList = goodsList;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with a null parent, so the XML root's layout params are dropped; the
            // explicit MATCH_PARENT/WRAP_CONTENT params below replace them.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_goods, null, false);

            // 사이즈 지정
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRowHolder holder, int position) {
            // Declared final so the anonymous listeners capture it. Each bind installs new
            // listeners, replacing those left by whatever item the recycled holder showed before.
            final Goods entry = goodsList.get(position);
            holder.layout.setTag(entry.getId());
            // Loads the item image asynchronously; one drawable serves as both the placeholder and
            // the error image.
            Picasso.with(mContext)
                    .load(entry.getImgLink())
                    .placeholder(R.drawable.loading_thumbnail)
                    .error(R.drawable.loading_thumbnail)
                    .into(holder.imgGoods);
            holder.txtUpdateDate.setText(entry.getUpdateDate());
            holder.txtTitle.setText(entry.getName());
            holder.txtPrice.setText(entry.getPrice());
            // Caps the shown count. For example, 1000000 likes displays "999999+", while 999999
            // displays "999999".
            holder.txtHeartCount.setText(entry.getLikeCount() > 999999 ? "999999+" : String.valueOf(entry.getLikeCount()));
            holder.imgHeart.setImageResource(entry.isMyLikeYN() ? R.drawable.heart : R.drawable.no_heart);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getLink()));
                    startActivity(viewIntent);
                }
            });
            // Reports the view, then opens the item link with ACTION_VIEW. Any exception, such as
            // no app being able to handle the URI, shows the error toast instead.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        requestGoodsView(entry);
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getLink()));
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, getString(R.string.error_alarm), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Toggles the like first and then tells the server, based on the new state. For
            // example, a liked item at 10 becomes unliked at 9: the change is stored, the heart
            // and count are redrawn, and an unlike request goes out. The local change is not
            // rolled back by any reply.
            holder.heartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        entry.setMyLikeYN(! entry.isMyLikeYN());
                        if(entry.isMyLikeYN()){
                            entry.setLikeCount(entry.getLikeCount() + 1);
                        }else {
                            entry.setLikeCount(entry.getLikeCount() - 1);
                        }
                        goodsDbHelper.updateGoods(entry);
                        holder.imgHeart.setImageResource(entry.isMyLikeYN() ? R.drawable.heart : R.drawable.no_heart);
                        holder.txtHeartCount.setText(entry.getLikeCount() > 999999 ? "999999+" : String.valueOf(entry.getLikeCount()));
                        if(entry.isMyLikeYN() ) {
                            requestGoodsLike(entry);
                        }else{
                            requestGoodsUnLike(entry);
                        }
                    }catch(Exception e){
                        Toast.makeText(mContext, getString(R.string.error_alarm), Toast.LENGTH_LONG).show();
                    }

                }
            });
            // The shop button does the same as a row tap: it reports a view, then opens the link.
            holder.goShopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        requestGoodsView(entry);
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getLink()));
                        startActivity(viewIntent);
                    }catch(Exception e){
                        Toast.makeText(mContext, getString(R.string.error_alarm), Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        /**
         * Finds the row's child views once per created view, so binds only set their contents.
         */
        public class ItemRowHolder extends RecyclerView.ViewHolder {
            protected LinearLayout layout;
            protected ImageView imgGoods;
            protected TextView txtTitle;
            protected TextView txtPrice;
            protected TextView txtUpdateDate;
            protected LinearLayout heartLayout;
            protected ImageView imgHeart;
            protected TextView txtHeartCount;
            protected LinearLayout goShopLayout;

            public ItemRowHolder(View itemView) {
                super(itemView);
                this.layout = itemView.findViewById(R.id.goods_layout);
                this.imgGoods = itemView.findViewById(R.id.goods_img);
                this.txtTitle = itemView.findViewById(R.id.goods_title_txt);
                this.txtPrice = itemView.findViewById(R.id.goods_price_txt);
                this.txtUpdateDate = itemView.findViewById(R.id.goods_update_date_txt);
                this.heartLayout = itemView.findViewById(R.id.heart_layout);
                this.imgHeart = itemView.findViewById(R.id.my_heart_img);
                this.txtHeartCount = itemView.findViewById(R.id.goods_heart_count);
                this.goShopLayout = itemView.findViewById(R.id.go_shop);
            }
        }
    }

    /**
     * Builds one Goods per array element, in array order; an empty array gives an empty list.
     * Every listed key is required, because getString and getInt throw JSONException when a key is
     * missing. That aborts the whole list, and the exception reaches onResponseReceived. No like
     * flag is read here.
     */
    public static List<Goods> makeGoods(JSONArray returnData) throws JSONException {
        List<Goods> goodsList = new ArrayList<>();

        for (int i = 0; i < returnData.length(); i++) {
            JSONObject item = returnData.getJSONObject(i);

            String id = item.getString("id");
            String name = item.getString("name");
            String price = item.getString("price");
            String link = item.getString("link");
            String imgLink = item.getString("imgLink");
            String contents = item.getString("contents");
            int buyCount = item.getInt("buyCount");
            int viewCount = item.getInt("viewCount");
            int likeCount = item.getInt("likeCount");
            String registDate = item.getString("registDate");
            String updateDate = item.getString("updateDate");

            Goods goods = new Goods();

            goods.setId(id);
            goods.setName(name);
            goods.setPrice(price);
            goods.setLink(link);
            goods.setImgLink(imgLink);
            goods.setContents(contents);
            goods.setBuyCount(buyCount);
            goods.setViewCount(viewCount);
            goods.setLikeCount(likeCount);
            goods.setRegistDate(registDate);
            goods.setUpdateDate(updateDate);
            goodsList.add(goods);
        }
        return goodsList;
    }

    @Override
    public void onClick(View v) {

    }
}
