// Stand-in for the load-view library's com.loadview.OnLoadingAndRetryListener. Callers only ever
// pass an empty subclass, so it has nothing to override.
package com.loadview;

public abstract class OnLoadingAndRetryListener {
}
