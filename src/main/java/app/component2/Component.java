/*
 * Named unit with init and destroy hooks; ComponentManager initialises it and stores it under
 * getName().
 */
package app.component2;

import android.content.Context;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

@DoNotProGuard
public interface Component {
    void destroy();

    void init(Context context);

    String getName();
}
