/*
 * Finds the special child views of an ad layout and, in one mode, wires a shared click listener
 * through the tree. The two-argument constructor only searches for a CtaView and an AdView. The
 * four-argument one records media, CTA, navigation and ad views, and sets the listener either on
 * the whole tree or, when a view list is given, only on those views. Found views are held through
 * weak references, so getters can return null once a view is collected, and unbind undoes
 * whichever mode was used.
 */
package ads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClickBinder {
    public WeakReference adView;
    public List clickableViews;
    public WeakReference ctaView;
    public boolean hasCtaChild = false;
    public WeakReference mediaView;
    public WeakReference navigationView;
    public final WeakReference rootGroup;

    public ClickBinder(ViewGroup viewGroup, views.CtaView ctaView) {
        this.rootGroup = new WeakReference(viewGroup);
        if (ctaView != null) {
            this.ctaView = new WeakReference(ctaView);
        }
        findTargets(viewGroup);
    }

    public static ClickBinder createWithCta(ViewGroup viewGroup, views.CtaView ctaView) {
        return new ClickBinder(viewGroup, ctaView);
    }

    public static ClickBinder createWithViews(ViewGroup viewGroup, List list, ItemClickListener itemClickListener) {
        return new ClickBinder(viewGroup, list, null, itemClickListener);
    }

    public static ClickBinder createWithViewsAndCta(ViewGroup viewGroup, List list, views.CtaView ctaView, ItemClickListener itemClickListener) {
        return new ClickBinder(viewGroup, list, ctaView, itemClickListener);
    }

    public static ClickBinder createForGroup(ViewGroup viewGroup) {
        return new ClickBinder(viewGroup, null);
    }

    public static Iterable childViews(ViewGroup viewGroup) {
        return () -> new ChildViewIterator(viewGroup);
    }

    public void unbind() {
        // The CTA reference is dropped in both modes, while the ad, media and navigation
        // references stay.
        if (this.ctaView != null) {
            this.ctaView.clear();
            this.ctaView = null;
        }
        if (this.clickableViews != null) {
            for (WeakReference weakReference : (List<WeakReference>) this.clickableViews) {
                View view = (View) weakReference.get();
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }
            // With an explicit list, only those views lose their listeners; the tree walk below is
            // for the mode that set listeners everywhere.
            return;
        }
        ViewGroup viewGroup = (ViewGroup) this.rootGroup.get();
        if (viewGroup != null) {
            clearClicks(viewGroup);
        }
    }

    public ClickBinder(ViewGroup viewGroup, List list, views.CtaView ctaView, ItemClickListener itemClickListener) {
        this.rootGroup = new WeakReference(viewGroup);
        if (ctaView != null) {
            this.ctaView = new WeakReference(ctaView);
        }
        // the view with the special id reports click type 2, every other view type 1
        View.OnClickListener onClickListener = clicked -> itemClickListener.onItemClick(clicked, clicked.getId() == DebugPrefs.secondaryClickId ? 2 : 1);
        // An empty or null list leaves clickableViews null, which makes bindAll set the listener
        // on the whole tree instead.
        if (list != null && !list.isEmpty()) {
            this.clickableViews = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                View view = (View) it.next();
                if (view != null) {
                    this.clickableViews.add(new WeakReference(view));
                    // CtaViews in the list get no listener, but they set hasCtaChild, which
                    // canBindClicks reads.
                    if (view instanceof views.CtaView) {
                        this.hasCtaChild = true;
                    } else {
                        view.setOnClickListener(onClickListener);
                    }
                }
            }
        }
        // After a list was given, this walk only records the media, CTA, navigation and ad views,
        // because bindClick does nothing once clickableViews is set.
        bindAll(viewGroup, onClickListener);
    }

    public final void bindClick(View view, View.OnClickListener onClickListener) {
        if (this.clickableViews == null) {
            view.setOnClickListener(onClickListener);
        }
    }

    public final void bindGroup(ViewGroup viewGroup, View.OnClickListener onClickListener) {
        // A media group, or the first CtaView when none is held, is recorded and not entered. It
        // still got the listener from its parent's loop, but nothing inside it does.
        if (!trackMediaGroup(viewGroup)) {
            for (View view : (Iterable<View>) childViews(viewGroup)) {
                bindClick(view, onClickListener);
                // Below the root's direct children, ad views get the listener but are not entered,
                // and navigation views are not checked at all.
                if (!trackAdView(view) && (view instanceof ViewGroup)) {
                    bindGroup((ViewGroup) view, onClickListener);
                }
            }
        }
    }

    public final boolean trackAdView(View view) {
        if (!(view instanceof views.AdView)) {
            return false;
        }
        this.adView = new WeakReference((views.AdView) view);
        return true;
    }

    public final boolean trackMediaGroup(ViewGroup viewGroup) {
        if (viewGroup instanceof views.MediaView) {
            this.mediaView = new WeakReference((com.my.target.u_2) viewGroup);
            return true;
        } else if (this.ctaView == null && (viewGroup instanceof views.CtaView)) {
            this.ctaView = new WeakReference((views.CtaView) viewGroup);
            return true;
        } else {
            return false;
        }
    }

    public NavigationView getNavigationView() {
        if (this.navigationView != null) {
            return (NavigationView) this.navigationView.get();
        }
        return null;
    }

    public final void clearClicks(ViewGroup viewGroup) {
        for (View view : (Iterable<View>) childViews(viewGroup)) {
            // RecyclerViews, CtaViews and NavigationViews keep their listeners, and nothing inside
            // them is visited.
            if (!(view instanceof RecyclerView) && !(view instanceof views.CtaView) && !(view instanceof NavigationView)) {
                view.setOnClickListener(null);
                if (view instanceof ViewGroup) {
                    clearClicks((ViewGroup) view);
                }
            }
        }
    }

    public final void bindAll(ViewGroup viewGroup, View.OnClickListener onClickListener) {
        if (!trackMediaGroup(viewGroup)) {
            bindClick(viewGroup, onClickListener);
            for (View view : (Iterable<View>) childViews(viewGroup)) {
                // Direct children that are navigation or ad views are recorded and skipped: they
                // get no listener and are not descended into.
                if (!trackNavigation(view) && !trackAdView(view)) {
                    bindClick(view, onClickListener);
                    if (view instanceof ViewGroup) {
                        bindGroup((ViewGroup) view, onClickListener);
                    }
                }
            }
        }
    }

    public final boolean trackNavigation(View view) {
        if (!(view instanceof NavigationView)) {
            return false;
        }
        this.navigationView = new WeakReference((NavigationView) view);
        return true;
    }

    public Context getContext() {
        ViewGroup viewGroup = (ViewGroup) this.rootGroup.get();
        if (viewGroup != null) {
            return viewGroup.getContext();
        }
        return null;
    }

    public views.AdView getAdView() {
        if (this.adView != null) {
            return (views.AdView) this.adView.get();
        }
        return null;
    }

    public views.CtaView getCtaView() {
        if (this.ctaView != null) {
            return (views.CtaView) this.ctaView.get();
        }
        return null;
    }

    public com.my.target.u_2 getMediaView() {
        if (this.mediaView != null) {
            return (com.my.target.u_2) this.mediaView.get();
        }
        return null;
    }

    /**
     * Depth-first search that returns true as soon as both a CTA and an ad view are held, which
     * stops the remaining siblings from being visited. A recorded CtaView or AdView is not
     * searched inside. For example, root > [A, B > CtaView, C > AdView] visits A, then B and its
     * CtaView (recorded), then C, records the ad view and returns true.
     */
    public final boolean findTargets(ViewGroup viewGroup) {
        if (this.ctaView == null && (viewGroup instanceof views.CtaView)) {
            this.ctaView = new WeakReference((views.CtaView) viewGroup);
        } else if (!(viewGroup instanceof views.AdView)) {
            for (View view : (Iterable<View>) childViews(viewGroup)) {
                if ((view instanceof ViewGroup) && findTargets((ViewGroup) view)) {
                    return true;
                }
            }
        } else {
            this.adView = new WeakReference((views.AdView) viewGroup);
        }
        return this.ctaView != null && this.adView != null;
    }

    public ViewGroup getRoot() {
        return (ViewGroup) this.rootGroup.get();
    }

    public boolean canBindClicks() {
        // True when listeners went on the whole tree, or when the given list included a CtaView.
        return this.clickableViews == null || this.hasCtaChild;
    }
}
