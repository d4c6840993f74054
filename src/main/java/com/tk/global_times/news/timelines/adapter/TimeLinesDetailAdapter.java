/*
 * Turns a timeline news detail into a flat list of typed rows and binds each row type to its
 * layout in a RecyclerView. convertToAdapter builds the rows in order: a summary row, up to five
 * index rows, then for each timeline content a header, its text, image and video rows and an end
 * row, closed by one final row. While building, it refills the shared pictures list and links each
 * index row to its header through goPosition. convert then fills views by type code, and video
 * rows get a fresh player whose events hide or restore the duration label and pause floating
 * audio.
 */
package com.tk.global_times.news.timelines.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.tk.exo_player_library.listener.VideoInfoListener;
import com.tk.exo_player_library.widget.VideoPlayerView;
import com.tk.global_times.R;
import com.tk.global_times.bean.PictureBean;
import com.tk.global_times.bean.TimeLinesNewsDetailBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.news.timelines.item.TimeLineLocalItem;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.floating.audio.PDAudio;

import java.util.ArrayList;
import java.util.List;

public class TimeLinesDetailAdapter extends BaseMultiItemQuickAdapter<TimeLineLocalItem, PictureAndVideoHolder> {
    /**
     * Static, so every adapter instance shares one list. convertToAdapter refills it with one entry
     * per image of the timeline it converts.
     */
    static List<PictureBean> pictures = new ArrayList<>();
    private ClickListener clickListener;
    private Handler handler;
    public List<PictureBean> getPictures() {
        return pictures;
    }

    /**
     * Only one listener is kept, and a later call replaces it; video rows bound before it is set
     * get no share listener.
     */
    public void addCLickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each code registered here is the value convertToAdapter passes to setItemType and the case
     * convert switches on; 1007 has a layout but no binding case.
     */
    public TimeLinesDetailAdapter(List<TimeLineLocalItem> data) {
        super(data);
        addItemType(1000, R.layout.timelines_item_title_time_summary);
        addItemType(1001, R.layout.timelines_item_time_title);
        addItemType(1002, R.layout.timelines_item_title_time_author);
        addItemType(1003, R.layout.timelines_item_txt);
        addItemType(1004, R.layout.timelines_item_img);
        addItemType(1005, R.layout.timelines_item_video);
        addItemType(1006, R.layout.timelines_item_content_end);
        addItemType(1007, R.layout.timelines_item_title_end);

        handler = new Handler();
    }

    /**
     * setGone here shows a view for true and removes it from layout for false, so each flag below
     * reads as "show".
     */
    @Override
    protected void convert(PictureAndVideoHolder helper, TimeLineLocalItem item) {
        switch (item.getItemType()) {
            case 1000:
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, "Last updated: " + ConvertUtils.formatTimeContent(item.getUpdateTime()));
                helper.setText(R.id.vSummaryContent, item.getSummary());
                break;
            case 1001:
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc30Days(item.getUpdateTime()));
                // The index row marked last hides vLine, so only rows before it show the line.
                if (item.isWhichLast()) {
                    helper.setGone(R.id.vLine, false);
                } else {
                    helper.setGone(R.id.vLine, true);
                }
                break;
            case 1002:
                // getTotalCount comes from data.getTimeLinesCount(); every header carries it, but
                // only the first shows it.
                if (item.isWhichFirst()) {
                    helper.setGone(R.id.vTotal, true);
                    helper.setGone(R.id.vTotalLine, true);
                    //Total: 8 Posts
                    helper.setText(R.id.vTotal, "Total: " + item.getTotalCount() + " Posts");
                } else {
                    helper.setGone(R.id.vTotal, false);
                    helper.setGone(R.id.vTotalLine, false);
                }
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc30Days(item.getUpdateTime()));
                helper.setText(R.id.vTimeEnd, " | " + ConvertUtils.formatTimeContent(item.getUpdateTime()));
                helper.setText(R.id.vAuthor, "By " + item.getAuthor());
                break;
            case 1003:
                helper.setText(R.id.vTxt, item.getContentTxtDetail().getTxt());
                break;
            case 1004:
                ImageView imageView = helper.getView(R.id.vImage);
                GlideHelper.showSpecialImage(mContext, item.getContentTxtDetail().getPicture(), imageView);
                // A null or whitespace-only caption hides vDetail instead of leaving an empty gap;
                // vTxt below follows the same rule.
                if (item.getContentTxtDetail().getDescribe() == null || "".equals(item.getContentTxtDetail().getDescribe().trim())) {
                    helper.setGone(R.id.vDetail, false);
                } else {
                    helper.setGone(R.id.vDetail, true);
                    helper.setText(R.id.vDetail, item.getContentTxtDetail().getDescribe());
                }
                if (item.getContentTxtDetail().getTxt() == null || "".equals(item.getContentTxtDetail().getTxt().trim())) {
                    helper.setGone(R.id.vTxt, false);
                } else {
                    helper.setGone(R.id.vTxt, true);
                    helper.setText(R.id.vTxt, item.getContentTxtDetail().getTxt());
                }
                break;
            case 1005:
                //视频NAME
                helper.setText(R.id.vDetail, item.getContentTxtDetail().getTxt());
                //遮罩
                View vVideoShade = helper.getView(R.id.vVideoShade);
                // The shade is hidden on every bind, and playReset below relies on it being gone
                // to restore the duration label.
                vVideoShade.setVisibility(View.GONE);
                //播放器
                VideoPlayerView videoPlayerView = helper.getView(R.id.vVideo);
                videoPlayerView.setShowBack(false);
                videoPlayerView.setVisibility(View.VISIBLE);
                // The position passed on is one more than the holder's adapter position.
                if(clickListener != null){
                    videoPlayerView.addShareListener(click -> clickListener.click(helper.getAdapterPosition()+1, click));
                }

                //duration
                TextView textView = helper.getView(R.id.vVideoDuration);
                textView.setVisibility(View.VISIBLE);

                // describe is read as a length in seconds; a null or non-numeric value makes
                // parseInt throw NumberFormatException, so the label falls back to
                // secondsToVideoTime(0).
                try {
                    textView.setText(ConvertUtils.secondsToVideoTime(Integer.parseInt(item.getContentTxtDetail().getDescribe())));
                }catch (NumberFormatException e){
                    textView.setText(ConvertUtils.secondsToVideoTime(0));
                }

                // A new player is built on every bind, so the setup calls below must follow this
                // line or they would configure the previous bind's player.
                helper.initVideoPlayer(videoPlayerView);

                helper.getUserPlayer().setPlayUri(item.getContentTxtDetail().getVideo());
                helper.getUserPlayer().setTag(helper.getAdapterPosition());
                GlideHelper.showVideoImage(mContext, item.getContentTxtDetail().getPicture(), helper.getVideoPlayer().getPreviewImage());
                helper.getVideoPlayer().setTitle(item.getTitle());
                helper.getVideoPlayer().setWGh(true);
                helper.getVideoPlayer().setHorizontalFullScreen(true);
                // The listener is added to the player built in this bind, so it closes over this
                // bind's label, shade and player view.
                helper.getUserPlayer().addVideoInfoListener(new VideoInfoListener() {
                    @Override
                    public void onPlayStart(long duration) {
                        // Pausing the shared PDAudio instance keeps floating audio from playing
                        // under the video.
                        if(PDAudio.getInstance().isPlaying()){
                            PDAudio.getInstance().pause();
                        }
                    }

                    @Override
                    public void isPlaying(boolean play) {
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                    }

                    @Override
                    public void onLoadingChanged() {
                        // Once loading changes, the duration label stays hidden until playReset
                        // shows it again.
                        textView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPlayEnd() {
                    }

                    @Override
                    public void playReset() {
                        // The shade was set GONE during bind, so this normally holds: the label
                        // returns and resets() is called on the player view.
                        if(vVideoShade.getVisibility() == View.GONE){
                            textView.setVisibility(View.VISIBLE);
                            videoPlayerView.resets();
                        }
                    }
                });
                break;
            case 1006:
                // vGo shows only when convertToAdapter found more than five detail entries for
                // this content.
                helper.setGone(R.id.vGo, item.isWhichContentEnd());
                break;
            default:
                break;
        }
    }

    /**
     * Calling this clears and refills the shared pictures list, so images of a timeline converted
     * earlier are lost. With three contents the rows are: summary at 0, index rows at 1 to 3, then
     * each content's header, body rows and end row, then one closing row.
     */
    public static List<TimeLineLocalItem> convertToAdapter(TimeLinesNewsDetailBean data){
        List<TimeLineLocalItem> timeLineLocalItemList = new ArrayList<>();
        pictures.clear();
        //摘要
        TimeLineLocalItem item1 = new TimeLineLocalItem();
        item1.setItemType(1000);
        item1.setTitle(data.getTitle());
        item1.setUpdateTime(data.getPublishDt());
        item1.setSummary(data.getIntroduction());
        timeLineLocalItemList.add(item1);
        //时间线列表
        for (int i = 0; i < data.getTimeLineContents().size(); i++) {
            // Only the first five contents get index rows, and the final one of them is marked last.
            if(i >= 5){
                break;
            }
            TimeLineLocalItem temp = new TimeLineLocalItem();
            temp.setItemType(1001);
            temp.setTitle(data.getTimeLineContents().get(i).getTitle());
            temp.setUpdateTime(data.getTimeLineContents().get(i).getPublishDt());
            temp.setWhichLast(false);
            // With more than five contents, i == 4 marks the fifth index row last; otherwise the
            // real last content is marked, so with three contents only i = 2 is.
            if (i ==4 || i == data.getTimeLineContents().size() - 1) {
                temp.setWhichLast(true);
            }
            // These positions, 1 to 5, are what getItemIndex later matches against i + 1.
            temp.setPosition(i + 1);
            timeLineLocalItemList.add(temp);
        }
        //时间线内容标题
        for (int i = 0; i < data.getTimeLineContents().size(); i++) {
            TimeLineLocalItem temp = new TimeLineLocalItem();
            temp.setItemType(1002);
            temp.setTitle(data.getTimeLineContents().get(i).getTitle());
            temp.setUpdateTime(data.getTimeLineContents().get(i).getPublishDt());
            temp.setAuthor(data.getTimeLineContents().get(i).getAuthor());
            temp.setWhichFirst(false);
            temp.setTotalCount(data.getTimeLinesCount());
            if (i ==0) {
                temp.setWhichFirst(true);
            }
            timeLineLocalItemList.add(temp);
            // The header was just added, so size() is its list index plus one. With three contents
            // the first header sits at index 4, and the index row with position 1 gets goPosition
            // 5.
            int localItemIndex = getItemIndex(i + 1, timeLineLocalItemList);
            timeLineLocalItemList.get(localItemIndex).setGoPosition(timeLineLocalItemList.size());
            //接下来添加内容
            List<TimeLinesNewsDetailBean.ContentTxtDetail> contentTxtDetails = data.getTimeLineContents().get(i).getContentTxtDetails();
            // counts text entries and images with text; videos and other types are not counted
            int shownCount = 0;
            for (int j = 0; j < contentTxtDetails.size(); j++) {
                // The check runs before each entry, so once five entries have counted, every later
                // one is skipped, videos included. Example: TXT, VIDEO, IMG without text, then
                // five TXT: the video and image are added uncounted, the TXT entries at j = 0, 3,
                // 4, 5 and 6 bring shownCount to 5, and the TXT at j = 7 is dropped.
                if(shownCount > 4){
                    break;
                }
                if(contentTxtDetails.get(j).getType().equals("TXT")){
                    TimeLineLocalItem temp2 = new TimeLineLocalItem();
                    temp2.setItemType(1003);
                    temp2.setContentTxtDetail(contentTxtDetails.get(j));
                    timeLineLocalItemList.add(temp2);
                }else if(contentTxtDetails.get(j).getType().equals("IMG")){
                    TimeLineLocalItem temp2 = new TimeLineLocalItem();
                    temp2.setItemType(1004);
                    temp2.setContentTxtDetail(contentTxtDetails.get(j));
                    timeLineLocalItemList.add(temp2);

                    PictureBean picture = new PictureBean();
                    picture.setImgUrl(contentTxtDetails.get(j).getPicture());
                    // num is j, the entry's index within this content's detail list, not a
                    // position across all pictures.
                    picture.setNum(j);
                    pictures.add(picture);

                    // An image without text is still shown and recorded in pictures, but it does
                    // not use up the five-entry limit.
                    if(temp2.getContentTxtDetail().getTxt() == null || "".equals(temp2.getContentTxtDetail().getTxt().trim())){
                        continue;
                    }

                }else if(contentTxtDetails.get(j).getType().equals("VIDEO")){
                    TimeLineLocalItem temp2 = new TimeLineLocalItem();
                    temp2.setItemType(1005);
                    temp2.setContentTxtDetail(contentTxtDetails.get(j));
                    timeLineLocalItemList.add(temp2);
                    // Videos always add a row but never count toward the limit.
                    continue;
                }else{
                    // Entries of any other type add no row and are not counted.
                    continue;
                }
                shownCount++;
            }

            TimeLineLocalItem item2 = new TimeLineLocalItem();
            item2.setItemType(1006);
            item2.setWhichContentEnd(true);
            // The test uses the raw entry count, not shownCount: with exactly five entries vGo
            // stays hidden, and with six it shows whether or not any entry was skipped.
            if(contentTxtDetails.size() <=5){
                item2.setWhichContentEnd(false);
            }
            item2.setContentId(data.getTimeLineContents().get(i).getContentId());
            timeLineLocalItemList.add(item2);
        }
        //结尾
        TimeLineLocalItem item3 = new TimeLineLocalItem();
        // The closing row gets no fields; convert has no case for 1007, so only its layout
        // appears.
        item3.setItemType(1007);
        timeLineLocalItemList.add(item3);
        return timeLineLocalItemList;
    }

    /**
     * Linear search for the first row whose position equals i; when no row matches, it returns 0.
     */
    public static int getItemIndex(int i, List<TimeLineLocalItem> timeLineLocalItemList) {
        int position = 0;
        for (int j = 0; j < timeLineLocalItemList.size(); j++) {
            if(i == timeLineLocalItemList.get(j).getPosition()){
                position = j;
                break;
            }
        }
        return position;
    }

    /**
     * click is forwarded unchanged from the player view's share listener, and position is the
     * holder's adapter position plus one.
     */
    public interface ClickListener{
        public void click(int position, int click);
    }
}
