/*
 * Runs MainActivity end to end against the stub server and checks which url the WebView loads. The
 * version reply lists three domains: two answer, and down.domain.example gets a 503.
 */
package com.application.yongbao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.application.yongbao.object.UrlInfo;
import com.application.yongbao.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void startStub() throws Exception {
        Stub.start();
    }

    /** Starts MainActivity and waits until it loaded a url and all three domains were tested. */
    private String start(Intent intent) throws Exception {
        // setup drives the activity through onCreate, so the version request is already on its
        // way. The WebView is the content view's only child because onCreate sets it as content.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The url alone is loaded on the first answer, so waiting for both lists as well makes
        // sure the down domain's 503 was recorded before the assertions run.
        Stub.await(15000, () -> shadowOf(webView).getLastLoadedUrl() != null
                && Utility.getUrlInfoList().size() == 2 && Utility.getFailUrlList().size() == 1);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void loadsTheFirstDomainThatAnswers() throws Exception {
        String loaded = start(null);

        List<UrlInfo> answered = Utility.getUrlInfoList();
        // Compared as a set because the two working domains may answer in either order; the loaded
        // url must be whichever came first.
        assertEquals(Set.of("https://one.domain.example", "https://two.domain.example"),
                answered.stream().map(UrlInfo::getDomain).collect(Collectors.toSet()));
        assertEquals(1, Utility.getFailUrlList().size());
        assertEquals("https://down.domain.example", Utility.getFailUrlList().get(0).getDomain());
        assertEquals(answered.get(0).getDomain(), loaded);
    }

    @Test
    public void loadsTheNotificationUrlInstead() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notificationUrl", "https://two.domain.example/news");

        assertEquals("https://two.domain.example/news", start(intent));
    }
}
