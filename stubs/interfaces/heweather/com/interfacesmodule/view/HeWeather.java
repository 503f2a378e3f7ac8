// Stand-in for the weather service's SDK, which no registry reached here serves. It reads the
// current weather of this machine's location from the document at the URL (file: or http: on this
// machine) in the Java system property "heweather.url", a JSON object such as
// {"location":"北京","hum":"25"}, and answers on the main thread after getWeatherNow has returned.
package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class HeWeather {

    public interface OnResultWeatherNowBeanListener {
        void onError(Throwable throwable);

        void onSuccess(List<Now> list);
    }

    public static void getWeatherNow(Context context, OnResultWeatherNowBeanListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String url = System.getProperty("heweather.url");
            if (url == null) {
                throw new IllegalStateException("heweather.url is not set");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = new URL(url).openStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Now now = new Now(json.getString("location"), json.getString("hum"));
            main.post(() -> listener.onSuccess(Collections.singletonList(now)));
        } catch (Exception e) {
            main.post(() -> listener.onError(e));
        }
    }
}
