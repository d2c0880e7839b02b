package sdk.internal.core.manager;

import android.content.Context;

import com.ab.jtaapm.jd.R;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Chooses the collector address that events are posted to. */
public final class DomainManager {
    public volatile Context context;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onSelected(String url);
    }

    /**
     * The collector addresses used when no remote config names any: the system property
     * {@code analytics.url} or else the string resource {@code analytics_url}, comma separated.
     */
    public List<String> getFallbackDomains() {
        String setting = System.getProperty("analytics.url");
        if ((setting == null || setting.isEmpty()) && context != null) {
            setting = context.getString(R.string.analytics_url);
        }
        List<String> domains = new ArrayList<>();
        if (setting != null) {
            for (String s : setting.split(",")) {
                if (!s.trim().isEmpty()) domains.add(s.trim());
            }
        }
        return domains;
    }

    /** Hands on the first address whose host answers, or the first one when none does. */
    public void selectDomain(List<String> domains, String appId, Callback callback) {
        if (domains == null || domains.isEmpty()) return;
        executor.execute(() -> {
            String chosen = domains.get(0);
            for (String domain : domains) {
                if (reachable(domain)) {
                    chosen = domain;
                    break;
                }
            }
            callback.onSelected(chosen);
        });
    }

    private static boolean reachable(String address) {
        try (Socket socket = new Socket()) {
            URL url = new URL(address);
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
