package app.sharepref;

import android.content.Context;

import app.component2.Component;
import app.component2.ComponentNames;

/**
 * The "sharepref" component that ComponentManager builds on request.
 */
public class SharePrefComponent implements Component {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        context = null;
    }

    @Override
    public String getName() {
        return ComponentNames.SHAREPREF_COMPONENT;
    }
}
