/*
 * Feeds a list with bookmark rows, each showing the title wrapped in 《》, the name, a page count
 * and an icon. Icons are looked up in a fixed order. First comes the soft-reference map keyed by
 * URL, then a decoded file under the external-storage cache folder. Failing both, a placeholder is
 * shown and the URL goes to AsynIconDownloader. The downloader reports back through
 * onIconDownLoaded, which passes the URL by Message to a Handler. The Handler finds the ImageView
 * now bound to that URL in ivHandlers and decodes the file onto it. ivHandlers is rewritten on
 * every getView, so URLs stay tied to the views that currently show them.
 */
package com.welvatra.conponent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatra.R;
import com.welvatra.biz.AsynIconDownloader;
import com.welvatra.entity.BookMark;
import com.welvatra.util.AppUtils;
import com.welvatra.util.BMPTool;
import com.welvatra.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本类用于将书签数据绑定到列表中显示，
 * 图标通过图片下载工具类异步加载
 */
public class BookMarkAdapter extends BaseAdapter implements AsynIconDownloader.OnIconDownloaderListener {

    private final String TAG = "BookMarkAdatper";

    private AsynIconDownloader mDownloader;
    private LayoutInflater mInflater;
    private ArrayList<BookMark> mBookMarks;

    /**
     * Soft references let the VM drop bitmaps under memory pressure. A cleared entry, or one
     * holding null, makes get() return null. getView then treats the icon as missing and requests
     * a download without rereading the file.
     */
    private HashMap<String, SoftReference<Bitmap>> cache;

    public BookMarkAdapter(Context context, ArrayList<BookMark> bookMarks) {
        if (bookMarks != null) {
            mBookMarks = bookMarks;
        } else {
            mBookMarks = new ArrayList<BookMark>();
        }
        mInflater = LayoutInflater.from(context);
        cache = new HashMap<String, SoftReference<Bitmap>>();
        mDownloader = new AsynIconDownloader(TAG, this);
        // Assigned here although it is declared further down. getView and the Handler both read
        // it, so it must exist before the first row is bound.
        ivHandlers = new HashMap<String, ImageView>();
    }

    /** Ends the icon downloader's worker thread; the screen calls it when it is destroyed. */
    public void release() {
        mDownloader.release();
    }

    /**
     * A null list is ignored: the old data stays and no refresh is requested.
     */
    public void setData(ArrayList<BookMark> bookMarks) {
        if (bookMarks != null) {
            mBookMarks = bookMarks;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mBookMarks.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookMarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The bookmark's cd string is parsed as the row id, so a cd that is not a decimal long
        // throws NumberFormatException.
        return Long.parseLong(mBookMarks.get(position).getCd());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bookmark, null);

            holder = new ViewHolder();
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.iv_itemBookMark);
            holder.title = (TextView) convertView
                    .findViewById(R.id.tv_itemBookMark_title);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_itemBookMark_name);
            holder.page = (TextView) convertView
                    .findViewById(R.id.tv_itemBookMark_page);

            convertView.setTag(holder);
        } else {// do not create new objects
            holder = (ViewHolder) convertView.getTag();
            // The tag holds the URL this recycled view showed last. Dropping that mapping stops a
            // late download for the old URL from painting into a view that now shows another
            // bookmark.
            ivHandlers.remove(holder.iv.getTag());// 移除前一次的引用
        }
        BookMark b = mBookMarks.get(position);
        holder.title.setText("《" + b.getTitle() + "》");
        holder.name.setText(b.getName());
        // Current page 3 of 20 gives "第 3 / 20 页".
        holder.page.setText("第 " + b.getCurrentPage() + " / " + b.getMaxPage()
                + " 页");

        String url = b.getIconData();
        holder.iv.setTag(url);// 将原始url存放在holder中
        // Only the latest ImageView per URL is kept, so of two visible rows sharing an icon URL
        // only the later-bound one is updated by the callback. A null URL is stored too, since
        // HashMap accepts a null key.
        ivHandlers.put(url, holder.iv);

        // 优先加载缓存数据
        Bitmap bm = null;
        if (cache.containsKey(url)) {
            bm = cache.get(url).get();
        } else if (url != null) {
            bm = getFromFile(url);
        }
        if (bm != null) {
            holder.iv.setImageBitmap(bm);
        } else {
            holder.iv.setImageResource(R.drawable.icon_launcher);// 加载占位图片
            // A null or empty URL keeps the placeholder and requests nothing.
            if (url != null && !"".equals(url)) {// 提交下载任务
                Intent it = new Intent();
                it.putExtra("iconUrl", url);
                mDownloader.downIcon(it);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView title;
        TextView name;
        TextView page;
    }

    private HashMap<String, ImageView> ivHandlers;

    /**
     * The path is external storage plus "/youmandao/cache/" plus AppUtils.splitFileName(url),
     * decoded by BMPTool.createFromBytes with the arguments 100, 100. A missing file leaves the
     * map untouched and returns null, so the next call tries the disk again.
     */
    private Bitmap getFromFile(String url) {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/youmandao/cache/" + AppUtils.splitFileName(url));
        Bitmap bm = null;
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (in != null) {
                byte[] bytes = StreamUtil.getBytes(in);
                bm = BMPTool.createFromBytes(bytes, 100, 100);
            }
            StreamUtil.close(in, null);
            // The result is cached even when decoding gave null. Such an entry stops getView from
            // rereading the file until the download callback calls this method again and
            // overwrites it.
            cache.put(url, new SoftReference<Bitmap>(bm));// 加入缓存
        }
        return bm;
    }

    @Override
    public void onIconDownLoaded(String url) {
        Log.i(TAG, "onIconDownLoaded");
        // what = 0 is the only code handleMessage acts on.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = url; // 将URL作为参数传递回主线程
        hanlder.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter. So
     * handleMessage and its ivHandlers lookups run there, not on whichever thread called
     * onIconDownLoaded.
     */
    private Handler hanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String url = msg.obj.toString();
                    // iv is null once the row for this URL has been recycled to another bookmark.
                    // The file is read anew, so the fresh bitmap also replaces any cache entry for
                    // the URL.
                    ImageView iv = ivHandlers.get(url);
                    Bitmap bmp = getFromFile(url);
                    if (iv != null && bmp != null) {
                        iv.setImageBitmap(bmp);
                    }

                    break;

                default:
                    break;
            }
        }
    };
}
