// Stand-in for the weather service's SDK, which no registry reached here serves: the current
// weather of one location, with only the members that the app calls.
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

public class Now {
    private final Basic basic;
    private final NowBase now;

    public Now(String location, String hum) {
        basic = new Basic(location);
        now = new NowBase(hum);
    }

    public Basic getBasic() {
        return basic;
    }

    public NowBase getNow() {
        return now;
    }

    public static class Basic {
        private final String location;

        Basic(String location) {
            this.location = location;
        }

        public String getLocation() {
            return location;
        }
    }

    public static class NowBase {
        private final String hum;

        NowBase(String hum) {
            this.hum = hum;
        }

        public String getHum() {
            return hum;
        }
    }
}
