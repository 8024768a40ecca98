/*
 * Declares what the launch-screen presenter offers: starting up, handling the launch intent and ad
 * taps, and reading back the destination it derived from that intent.
 */
package logo;

import android.content.Intent;

import org.json.JSONObject;

public interface LogoPresenter {

    void start();

    void onAdClick(String actionJson, JSONObject jsonObject, String type);

    void initApp();

    void handleIntent(Intent intent);

    boolean isSingleSchemeIntent(Intent intent);

    void finishWithResult();

    void loadSource();

    String getBookId();

    String getChapterId();

    long getPos();

    /**
     * The tests expect -1, 1, 2, 3 or 4 here, depending on the launch intent.
     */
    int getGoWhere();

    String getCustomUri();

    boolean isFromLstore();

    int getSource();

    void skipToMain();
}
