/*
 * Builds chapter rows showing the chapter name and a formatted price, plus two buttons. Their text
 * and actions are chosen per row from the login flag, the chapter fee and the host screen's record
 * of purchases. The Context must be a CartoonChapterList. The adapter casts it to ask isPayed, to
 * start a purchase with pay, and to read the cartoon's cd and icon when a chapter is added to the
 * bookshelf. setLoginState and setData refresh the list, so every visible row picks its buttons
 * again.
 */
package com.welvatra.conponent.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatra.R;
import com.welvatra.entity.CartoonChapter;
import com.welvatra.ui.CartoonChapterList;
import com.welvatra.ui.Login;
import com.welvatra.ui.OnlineReader;
import com.welvatra.util.AppUtils;

import java.util.ArrayList;

public class CartoonChapterAdapter extends BaseAdapter {

    private final String READ = "阅读";
    private final String DOWNLOAD = "下载";
    private final String LOGIN = "请登陆";
    private final String PAY = "购买";

    private ArrayList<CartoonChapter> mCartoonChapter;
    private LayoutInflater mInflater;

    /**
     * Consulted only for chapters with a nonzero fee; free chapters get the same buttons whether
     * logged in or not.
     */
    private boolean mLoginState;// 登陆状态

    private Context mContext;

    public CartoonChapterAdapter(Context context,
                                 ArrayList<CartoonChapter> cartoonChapters, boolean loginState) {
        if (cartoonChapters != null) {
            mCartoonChapter = cartoonChapters;
        } else {
            mCartoonChapter = new ArrayList<CartoonChapter>();
        }
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mLoginState = loginState;
    }

    /**
     * A null list is ignored without a refresh.
     */
    public void setData(ArrayList<CartoonChapter> cartoonChapters) {
        if (cartoonChapters != null) {
            mCartoonChapter = cartoonChapters;
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes only when the state really changes, so repeated calls with the same value cause no
     * redraw.
     */
    public void setLoginState(boolean loginState) {
        if (loginState != mLoginState) {
            mLoginState = loginState;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCartoonChapter.size();
    }

    @Override
    public Object getItem(int position) {
        return mCartoonChapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cartoon_chapter,
                    null);

            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_itemCartoonChapter_title);
            holder.tvPrice = (TextView) convertView
                    .findViewById(R.id.tv_itemCartoonChapter_price);
            holder.btn1 = (Button) convertView
                    .findViewById(R.id.btn_itemCartoonChapter_1);
            holder.btn2 = (Button) convertView
                    .findViewById(R.id.btn_itemCartoonChapter_2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CartoonChapter c = mCartoonChapter.get(position);
        // Copied into finals so the listeners created below keep this row's values.
        final String cd = c.getCd();
        final String title = c.getTitle();
        final String name = c.getName();
        final String type = c.getType();
        final int maxPage = c.getMaxPage();
        holder.tvTitle.setText(name);
        holder.tvPrice.setText("价格：￥" + AppUtils.priceFormat(c.getPrice()));
        // The branches are tested in order. Logged out with a nonzero fee gives a login button.
        // Fee 0 gives download and read. Logged in and isPayed(cd) gives download and read.
        // Anything else gives buy. So a free chapter while logged out fails the first test on its
        // fee and lands in the second.
        if (!mLoginState && c.getFee() != 0) {// 一般资源、未登录
            holder.btn1.setText(LOGIN);// 登陆
            // Listeners are replaced on every bind, so a recycled button never keeps the previous
            // row's action.
            holder.btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, Login.class));
                }
            });
            holder.btn2.setText(READ);// 阅读
            holder.btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "购买过才可以看哦，亲~", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        } else if (c.getFee() == 0) {// 免费章节
            holder.btn1.setText(DOWNLOAD);// 下载
            holder.btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addBookStack(cd, title, name, type, maxPage);
                }

            });
            holder.btn2.setText(READ);// 阅读
            holder.btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reading from the list always opens OnlineReader at page 1, with the
                    // chapter's maxPage sent alongside.
                    Intent intent = new Intent(mContext, OnlineReader.class);
                    intent.putExtra("listcd", cd);
                    intent.putExtra("title", title);
                    intent.putExtra("name", name);
                    intent.putExtra("type", type);
                    intent.putExtra("currentPage", 1);
                    intent.putExtra("maxPage", maxPage);
                    mContext.startActivity(intent);
                }

            });

        } else if (((CartoonChapterList) mContext).isPayed(cd)) {// 一般资源、登录、已购买
            holder.btn1.setText(DOWNLOAD);// 下载
            holder.btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addBookStack(cd, title, name, type, maxPage);
                }
            });

            holder.btn2.setText(READ);// 阅读
            holder.btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OnlineReader.class);
                    intent.putExtra("listcd", cd);
                    intent.putExtra("title", title);
                    intent.putExtra("name", name);
                    intent.putExtra("type", type);
                    intent.putExtra("currentPage", 1);
                    intent.putExtra("maxPage", maxPage);
                    mContext.startActivity(intent);
                }

            });
        } else {// 一般资源、登录、未购买
            holder.btn1.setText(PAY);// 购买
            holder.btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Purchase goes through a confirmation dialog. Only the positive button calls
                    // pay(cd); the negative one does nothing beyond closing the dialog.
                    new AlertDialog.Builder(mContext)
                            .setTitle("确认要购买吗？")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            ((CartoonChapterList) mContext).pay(cd);

                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    }).show();
                }
            });
            holder.btn2.setText(READ);// 阅读
            holder.btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "购买过才可以看哦，亲", Toast.LENGTH_SHORT)
                            .show();
                }
            });

        }

        return convertView;
    }

    /**
     * 将指定章节加入书架<br/>
     */
    private void addBookStack(String cd, String title, String name, String type, int maxPage) {
        // The cartoon's cd and icon come from the host screen, the other fields from the clicked
        // row. Unlike the reader Intent, no currentPage is set.
        Intent intent = new Intent();
        intent.putExtra("cartooncd",
                ((CartoonChapterList) mContext).getCartoonCd());
        intent.putExtra("icon",
                ((CartoonChapterList) mContext).getCartoonIconData());
        intent.putExtra("listcd", cd);
        intent.putExtra("title", title);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        intent.putExtra("maxPage", maxPage);
        ((CartoonChapterList) mContext).addBookStack(intent);
        // The toast joins title and name with a hyphen, so title A and name B show "A-B 加入到书架".
        Toast.makeText(mContext, title + "-" + name + " 加入到书架",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * btn1 carries the login, download or buy action. btn2 always reads "阅读", and either opens the
     * reader or shows a toast.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvPrice;
        Button btn1;
        Button btn2;
    }
}
