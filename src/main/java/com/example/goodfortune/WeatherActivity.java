/*
 * Shows today's weather. onCreate binds the views and sends an asynchronous GET with OkHttp for
 * weather JSON. The response callback runs on OkHttp's background thread, parses the fields into
 * the activity's string fields and posts COMPLETED to handler. The handler runs on the main
 * thread, copies those strings into the TextViews, and then shows a toast that depends on the
 * temperature. Tapping the card image closes the activity.
 */
package com.example.goodfortune;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends AppCompatActivity {
    private ImageView imgCard;
    private ImageView ivAdd;
    private TextView tvTitle;
    private TextView tvupdatetime;
    private TextView tvwea;
    private TextView tvdate;
    private TextView tvweek;
    private TextView tvhumidity;
    private TextView tvpm;
    private TextView tvwin;
    private TextView tvlevel;
    private TextView tvtem;
    private TextView tvtips;
    /**
     * Identifies the message the network callback sends once every field has been parsed.
     */
    private static final int COMPLETED = 0;

    private String id;
    private String date;
    private String week;
    private String updatetime;
    private String wea;
    private String humidity;
    private String pm;
    private String tem;
    private String win;
    private String level;
    private String airtips;

    private String responseData;

    /**
     * Created without a Looper argument while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch the views. The network thread writes the string
     * fields before calling sendMessage.
     */
    private Handler handler =new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==COMPLETED)
            {
                //更新UI
                tvupdatetime.setText(updatetime);
                tvdate.setText(date);
                tvhumidity.setText(humidity);
                tvpm.setText(pm);
                tvwea.setText(wea);
                tvweek.setText(week);
                tvwin.setText(win);
                tvtem.setText(tem);
                tvlevel.setText(level);
                tvtips.setText(airtips);
                Log.d("123", "handleMessage: "+date);
               // tem is parsed as an integer: below 26 suggests wearing more clothes, above 26
               // suggests drinking water, and exactly 26 shows no toast. For example, "24" gives
               // the first toast and "30" the second.
               if(Integer.parseInt(tem)<26)
                {
                    Toast.makeText(WeatherActivity.this,  "记得加衣哦！", Toast.LENGTH_LONG).show();

                }
                if(Integer.parseInt(tem)>26)
                {
                    Toast.makeText(WeatherActivity.this,  "今天有点热哦，记得多喝水！", Toast.LENGTH_LONG).show();

                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        //控件初始化
        imgCard = findViewById(R.id.card);
        ivAdd = findViewById(R.id.add);
        // The add icon stays hidden on this screen.
        ivAdd.setVisibility(View.INVISIBLE);
        tvupdatetime=findViewById(R.id.updatetime);
        tvhumidity=findViewById(R.id.humidity);
        tvpm=findViewById(R.id.pm);
        tvweek=findViewById(R.id.week);
        tvdate=findViewById(R.id.date);
        tvwea=findViewById(R.id.wea);
        tvwin=findViewById(R.id.win);
        tvlevel=findViewById(R.id.level);
        tvtem=findViewById(R.id.tem);
        tvtips=findViewById(R.id.tips);
        tvTitle = findViewById(R.id.title);
        tvTitle.setText("今日天气");

        // Tapping the card closes this activity and returns to the previous screen.
        imgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
            //网络请求获取数据
            final OkHttpClient client = new OkHttpClient();

            // The base address comes from the weather.url system property when it is set,
            // otherwise from the default host, and the API path and query are appended to it.
            Request request = new Request.Builder()
                    .url(System.getProperty("weather.url", "https://www.tianqiapi.com") + "/api/?version=v6&cityid=101270101")
                    .method("GET", null)
                    .build();
            Call call = client.newCall(request);
            // enqueue returns at once, so onCreate finishes before any data arrives, and the views
            // are filled in later through handler.
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() consumes the body, so it can be read only once. The text is kept in
                    // responseData.
                    responseData= response.body().string();

                    try {
                        // getString throws JSONException on any missing key, which skips the
                        // remaining fields and the message, so the views are left unchanged.
                        JSONObject jsonObject = new JSONObject(responseData);
                        id=jsonObject.getString("cityid");
                        date=jsonObject.getString("date");
                        updatetime=jsonObject.getString("update_time");
                        humidity=jsonObject.getString("humidity");
                        pm=jsonObject.getString("air_pm25");
                        week=jsonObject.getString("week");
                        tem=jsonObject.getString("tem");
                        wea=jsonObject.getString("wea");
                        win=jsonObject.getString("win");
                        level=jsonObject.getString("air_level");
                        airtips=jsonObject.getString("air_tips");
                        Log.d("123", "onResponse: " + updatetime);

                        // Posting instead of setting the views directly keeps every view update on
                        // the main thread.
                        Message message = new Message();
                        message.what = COMPLETED;
                        handler.sendMessage(message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                }
            });

        }


}
