/*
 * Feeds a list of items into a RecyclerView. Each holder is built around a fresh card from the
 * view factory, and binding hands the item at a position to that holder. Both recycle paths unbind
 * the holder before the framework's own handling runs. The list is kept by reference, so changes
 * to it must be followed by the adapter's notify calls.
 */
package ads.banner;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter {
    public final List items;
    public final com.my.target.H_2 viewFactory;

    public BannerAdapter(List list, com.my.target.H_2 viewFactory) {
        this.items = list;
        this.viewFactory = viewFactory;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is ignored, so every row uses the same kind of card; its view fills the
        // parent's width and takes its content's height.
        com.my.target.c0_2 cardView = this.viewFactory.e();
        cardView.a().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BannerViewHolder(cardView);
    }

    public void bindItem(BannerViewHolder bannerViewHolder, int position) {
        // Items must be e0_2 instances; any other type throws ClassCastException here.
        bannerViewHolder.bind((com.my.target.e0_2) this.items.get(position), position);
    }

    public boolean recycleFailed(BannerViewHolder bannerViewHolder) {
        bannerViewHolder.unbind();
        return super.onFailedToRecycleView(bannerViewHolder);
    }

    public void recycleHolder(BannerViewHolder bannerViewHolder) {
        bannerViewHolder.unbind();
        super.onViewRecycled(bannerViewHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BannerViewHolder instances.
        bindItem((BannerViewHolder) viewHolder, position);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder viewHolder) {
        return recycleFailed((BannerViewHolder) viewHolder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleHolder((BannerViewHolder) viewHolder);
    }
}
