/*
 * Builds the rows of a timeline list from ArticalDetail items, showing each item's abstract next
 * to a stage label and a calendar date that come from the row index, not from the item. The
 * constructor reads stored preferences once (stage, current row, date unit) and sets firstDayCuo,
 * the time that row zero counts from, using DAY_UNIT steps. When the stored stage is "1", getView
 * labels each row as a day of a 40-week pregnancy in weeks and days. Otherwise, when the
 * constructor's state1 argument is "2", rows count days after birth, then calendar months, then
 * weeks of later months, then years and months. In both layouts the row that the stored position
 * maps to gets the "current" icon and darker abstract text, and boundary rows such as week or
 * month starts get a marker icon and white text.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.ArticalDetail;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.PrefUtils;

import java.util.List;

/**
 * The row index alone decides each label, so reordering or filtering the list shifts every date
 * and stage label. Rows are recycled through ViewHolder.
 */
public class ArticalAdapter extends BaseMyAdapter<ArticalDetail> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Copy of the position being bound. It is read only for the end-of-week check in the pregnancy
     * layout.
     */
    private int pos = -1;
    /**
     * Stage read from preferences in the constructor and not re-read later. "1" selects the
     * pregnancy layout and also decides which stored time becomes firstDayCuo.
     */
    private String state;
    private int preg_time;
    /**
     * Stored current row. The pregnancy layout and birth-layout dateunit 1 compare it to the row
     * index directly. Date units 2 and 3 add a fixed offset first.
     */
    private int pos1;
    /**
     * Consulted only when state is not "1". Then "2" selects the birth layout.
     */
    private String state1;
    /**
     * Picks the birth layout's highlight rule. Only 1, 2 and 3 match a rule, so the default 0
     * leaves no row highlighted there. The pregnancy layout ignores it.
     */
    private int dateunit;
    /**
     * 86400 is the number of seconds in a day. Each row moves the time passed to DataUtils forward
     * by this amount.
     */
    private int DAY_UNIT = 86400;
    /**
     * week, day, des, dateForm and dateFormyear are scratch values that each bind overwrites
     * before it reads them. They carry nothing from one row to the next.
     */
    int week = 0;
    int day = 0;
    StringBuilder des = null;
    String dateForm = "";
    int dateFormyear;
    /**
     * Time of the timeline's start. In the pregnancy layout it is 280 days before the stored due
     * date; in the birth layout it is the birth time. It stays 0 when the stored state is neither
     * "1" nor "2".
     */
    private int firstDayCuo = 0;
    private int currentDayCuo = 0;

    public ArticalAdapter(Context context, List<ArticalDetail> list, String state1) {
        super(context, list);
        this.mContext = context;
        this.state1 = state1;
        this.mInflater = LayoutInflater.from(mContext);
        //拿到意向期  1 备孕期 2 宝宝出生
        state = PrefUtils.getString(mContext, "state", "1");
        //拿到当前所在的条目位置
        pos1 = PrefUtils.getInt(mContext, "pos", 0);
        //拿当前日期的单位
        dateunit = PrefUtils.getInt(mContext, "dateunit", 0);
        System.out.println("总共有多少项" + pos1 + "dateunit==" + dateunit);

        // The stored long is narrowed to int by the cast, so all later date arithmetic here is int
        // arithmetic.
        if ("1".equals(state)) {
            //拿备孕期预产期
            preg_time = (int) PrefUtils.getLong(mContext, "preproductionperiod_ms", 0);
            // 40 * 7 * 86400 = 24,192,000, i.e. 280 days. Row p shows firstDayCuo + (p + 1) days,
            // so row 279 shows the stored due date itself.
            int preg_frist_time = preg_time - 40 * 7 * DAY_UNIT;
            firstDayCuo = preg_frist_time;
        }

        // Birth time becomes row zero. Birth rows add position days to it without the +1, so row 0
        // shows the birth date.
        if ("2".equals(state)) {
            //拿到出生日
            int borth_time = (int) PrefUtils.getLong(mContext, "babybirthday_ms", 0);
            firstDayCuo = borth_time;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_artical_detail, parent, false);
            holder = new ViewHolder();
            holder.arts_tv = (TextView) convertView.findViewById(R.id.arts_textView);
            holder.arts_iv = (ImageView) convertView.findViewById(R.id.arts_imageview);
            holder.arts_content = (TextView) convertView.findViewById(R.id.arts_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
      // Pregnancy layout: day runs 1..7 within the week and week counts completed weeks. For
      // position 13, week 1 and day 7 first give "1周7天", which the day==7 branch replaces with
      // "2周0天".
      if("1".equals(state)){

          // Only the item's abstract comes from the list; the label above it depends on position
          // alone.
          ArticalDetail detail = list.get(position);
          holder.arts_content.setText(detail.getAbstracts());
          des = new StringBuilder();

          day = position % 7 + 1;
          week = position / 7;
          // The +1 puts row 0 one day after firstDayCuo, so the 280 rows 0..279 end on the due
          // date.
          dateForm = DataUtils.timeToData1(firstDayCuo + ( position + 1 ) * DAY_UNIT);
          String date;
          // Single-digit weeks get two leading spaces and later weeks one; otherwise the two
          // branches build the same text.
          if(week<10) {
              des = new StringBuilder();
              date = des.append("  ").append(week).append("周").append(day).append("天").append("\n" + dateForm).toString();

              //每当等于 7 的时候，显示 0 ，周数加 1
              if(day==7) {
                  des = new StringBuilder();
                  date = des.append("  ").append(week + 1).append("周").append("0天").append("\n" + dateForm).toString();


              }
          }else {
              des = new StringBuilder();
            date = des.append(" ").append(week).append("周").append(day).append("天").append("\n" + dateForm).toString();

              if(day==7) {
                  des = new StringBuilder();
                  date = des.append(" ").append(week+1).append("周").append("0天").append("\n" + dateForm).toString();

                  // Week 39 with day 7 is position 279, the row whose date is the due date,
                  // labeled "40周0天".
                  if(week==39){
                      des = new StringBuilder();
                      date = des.append(" ").append("40周").append("0天").append("\n" + dateForm).toString();
                  }
              }
          }
          //以“天”为单位
          if(week == 0){
              des = new StringBuilder();
              day = position%7 + 1;
              week = position / 7;
              dateForm = DataUtils.timeToData1(firstDayCuo + ( position + 1 ) * DAY_UNIT);
              date =  des.append("     ").append(day).append("天").append("\n" + dateForm).toString();

              //每当等于 7 的时候，显示 0 ，周数加 1
              if(day==7) {
                  des = new StringBuilder();
                  date = des.append("  ").append("1周").append("0天").append("\n" + dateForm).toString();


              }
          }
          holder.arts_tv.setText(date);

          // pos is a field, so it carries over between getView calls. It is always set to the row
          // being bound, so binding the same position twice gives the same style.
          pos = position;
          // The current-row style wins over the end-of-week marker because it is tested first.
          if (position == pos1) {
              holder.arts_iv.setImageResource(R.drawable.dangqian_nor2x);
              holder.arts_tv.setTextColor(Color.WHITE);
              holder.arts_content.setTextColor(Color.parseColor("#494949"));
          } else if ((pos+1) % 7 == 0) {
              holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
              holder.arts_tv.setTextColor(Color.WHITE);
              holder.arts_content.setTextColor(Color.parseColor("#949494"));
          } else {
              holder.arts_iv.setImageResource(R.drawable.zhengchang_nor2x);
              holder.arts_tv.setTextColor(Color.parseColor("#949494"));
              holder.arts_content.setTextColor(Color.parseColor("#949494"));
          }
      }

     else if ("2".equals(state1)) {
          //拿到动态数据显示创建期数组数据 天数 周数 月数 周岁...
          ArticalDetail detail = list.get(position);
          holder.arts_content.setText(detail.getAbstracts());

          //判断是不是闰年

          String years = DataUtils.timeToData5(firstDayCuo + DAY_UNIT * 243);
          years = years.substring(0, 4);
          dateFormyear = Integer.parseInt(years);


          // Default label for every birth row: just the date, shown in grey with the plain icon.
          // The later range blocks overwrite it only for the rows they cover.
          dateForm = DataUtils.timeToData1(firstDayCuo + DAY_UNIT * (position));
          des = new StringBuilder();
          String date  =  des.append("\n" + dateForm).toString();
          holder.arts_iv.setImageResource(R.drawable.zhengchang_nor2x);
          holder.arts_tv.setTextColor(Color.parseColor("#949494"));
          holder.arts_content.setTextColor(Color.parseColor("#949494"));

          // Positions 0..29 read as day counts, position + 1, so 29 shows "30天". Row 0 is then
          // relabeled just below.
          if(position<=29){

              des = new StringBuilder();
              String date1  =  des.append("\n" + dateForm).toString();
              holder.arts_tv.setText("     " +(position+1) +"天"+ date1);

          }
          //第一个出生期
          if(position == 0){
              holder.arts_tv.setText(" 宝宝出生"+ date);
              holder.arts_tv.setTextColor(Color.WHITE);
              holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
          }
          // This test holds exactly when the year is not a multiple of 4, because such a year is
          // never a multiple of 100. Multiples of 4 take the second table. Each table lists the
          // row where each month starts. The gaps between start rows in this table are 28, 31, 30,
          // 31, 30, 31, 31, 30, 31, 30, 31.
          if (dateFormyear % 4 != 0 && (dateFormyear % 100 != 0 || dateFormyear % 400 != 0)) {
              if (position >= 30 && position <= 365) {

                  //平年
                  if(position == 30|| position == 58||position ==89 ||position ==119||position ==150||position ==180||position ==211||position ==242
                          ||position ==272||position ==303||position ==333 ){
                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      // (position - 26) / 30 + 1 turns each start row into its month number: 30
                      // gives 1, 58 gives 2, 303 gives 10 and 333 gives 11.
                      holder.arts_tv.setText("   "+((position-26)/30 +1)+"个月" + date1);

                  }
                  else if(position>30&&position<58){
                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 1;
                      //第一个月从 28 天到 1个月1天
                      int k = (position - 30)%28;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }else if(position>58&&position<89){

                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 2;
                      //第二个月从 31天到 2个月1天
                      int k = (position - 58) %31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>89&&position<119){

                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 3;
                      //第三个月从 30 天 到 3个月1天
                      int k = (position - 89) % 30;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>119&&position<150){

                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 4;
                      //第四个月从 31 天 到 4个月1天
                      int k = (position - 119) % 31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>150&&position<180){

                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 5;
                      //第五个月从 30天 到 5个月1天
                      int k = (position - 150) % 30;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>180&&position<211){

                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 6;
                      //第六个月从 31天 到 6个月1天
                      int k = (position - 180) % 31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>211&&position<242){

                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 7;
                      //第7个月从 31 天 到 7个月1天
                      int k = (position - 211) %31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>242&&position<272){

                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 8;
                      //第8个月从 30 天 到 8个月1天
                      int k = (position - 242) %30;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>272&&position<303){

                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 9;
                      //第9个月从 31 天 到 9个月1天
                      int k = (position - 272) %31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>303&&position<333){

                      des = new StringBuilder();
                      String date1  =  des.append("\n "+dateForm).toString();
                      int j = 10;
                      //第10个月从 30 天到 10个月1天
                      int k = (position - 303) %30;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>333&&position<=364){

                      des = new StringBuilder();
                      String date1  =  des.append("\n "+dateForm).toString();
                      int j = 11;
                      //第11个月从 31 天到 11个月1天
                      int k = (position - 333) %31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }
                      if(position==364){
                          des = new StringBuilder();
                          String date2  =  des.append("\n "+dateForm).toString();
                          holder.arts_tv.setText("   "+"1周岁"+date2);
                      }
                  }
              }
          }else {
              if (position >=30 && position <= 365) {
                  //闰年
                  if(position == 30|| position == 59||position ==90 ||position ==120||position ==151||position ==181||position ==212||position ==243
                          ||position ==273||position ==304||position ==334) {
                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      // Same month-number formula as the first table. For example, 59 gives (33 /
                      // 30) + 1 = 2 and 334 gives 11.
                      holder.arts_tv.setText("   "+((position-26)/30 +1)+"个月" + date1);

                  }else if(position>30&&position<59){
                      des = new StringBuilder();
                      String date1 =  des.append("\n" + dateForm).toString();
                      int j = 1;
                      //第一个月从 29天到 1个月1天
                      int k = (position -30)%29;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>59&&position<90){
                      des = new StringBuilder();
                      String date1  =  des.append("\n" + dateForm).toString();
                      int j = 2;
                      //第二个月从 31天到 2个月1天
                      int k = (position - 28) %31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }
                  }else if(position>90&&position<120){
                      des = new StringBuilder();
                      String date1 =  des.append("\n" + dateForm).toString();
                      int j = 3;
                      //第3个月从 30 天 到 3个月1天
                      int k = (position -90)%30;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }
                  }
                  else if(position>120&&position<151){
                      des = new StringBuilder();
                      String date1 =  des.append("\n" + dateForm).toString();
                      int j = 4;
                      //第4个月从 31 天 到 4个月1天
                      int k = (position -120)%31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }

                  }
                  else if(position>151&&position<181){
                      des = new StringBuilder();
                      String date1 =  des.append("\n" + dateForm).toString();
                      int j = 5;
                      //第五个月从 30天 到 5个月1天
                      int k = (position -151)%30;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }


                  }
                  else if(position>181&&position<212){
                      des = new StringBuilder();
                      String date1 =  des.append("\n" + dateForm).toString();
                      int j = 6;
                      //第六个月从 31天 到 6个月1天
                      int k = (position -181)%31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }


                  }
                  else if(position>212&&position<243){
                      des = new StringBuilder();
                      String date1 =  des.append("\n" + dateForm).toString();
                      int j = 7;
                      //第7个月从 31 天 到 7个月1天
                      int k = (position -212)%31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }


                  }
                  else if(position>243&&position<273){
                      des = new StringBuilder();
                      String date1 =  des.append("\n" + dateForm).toString();
                      int j = 8;
                      //第8个月从 30 天 到 8个月1天
                      int k = (position -243)%30;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }


                  }
                  else if(position>273&&position<304){
                      des = new StringBuilder();
                      String date1 =  des.append("\n" + dateForm).toString();
                      int j = 9;
                      //第9个月从 31 天 到 9个月1天
                      int k = (position -273)%31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }


                  }
                  else if(position>304&&position<334){
                      des = new StringBuilder();
                      String date1 =  des.append("\n "+dateForm).toString();
                      int j = 10;
                      //第10个月从 30 天到 10个月1天
                      int k = (position -304)%30;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }


                  }
                  else if(position>334&&position<365){
                      des = new StringBuilder();
                      String date1 =  des.append("\n "+dateForm).toString();
                      int j = 11;
                      //第11个月从 31 天到 11个月1天
                      int k = (position -334)%31;
                      holder.arts_tv.setText(j+"个月"+k+"天"+date1);
                      if(k ==1){
                          holder.arts_tv.setTextColor(Color.WHITE);
                          holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
                      }


                  }

              }
          }
          //大于等于365天显示 月岁为单位
          if(position>=365&&position<460){

              // From row 365 each month takes four rows labeled in weeks, with no date line. 365
              // gives "12个月1周", 368 "12个月4周", 369 "13个月1周" and 459 "35个月3周". Rows with k 1 get the
              // marker.
              int j = (position - 365) / 4 + 12;
              int k = (position - 365) % 4 +1 ;
             holder.arts_tv.setText(j+"个月"+k+"周");
              if(k==1){
                  holder.arts_tv.setTextColor(Color.WHITE);
                  holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
              }

            }
          if(position>=460&&position<=496){

              // Rows 460..496 take twelve rows per year, starting at age 3. 460 gives "3周岁", 465
              // "3岁5个月", 472 "4周岁" and 496 "6周岁". Rows past 496 keep the default date-only label.
              int j = (position - 460) / 12 + 3;
              int k = (position - 460) % 12 ;
              holder.arts_tv.setText(j+"岁"+k+"个月");
              if((position - 460)%12==0){
                  j = (position - 460)/12 + 3;
                  holder.arts_tv.setText(j+"周岁");
                  holder.arts_tv.setTextColor(Color.WHITE);
                  holder.arts_iv.setImageResource(R.drawable.yunzhou_nor2x);
              }
            }
          //设置当前项的高亮显示
          if(position<365&&dateunit==1&&pos1 == position){
              holder.arts_iv.setImageResource(R.drawable.dangqian_nor2x);
              holder.arts_tv.setTextColor(Color.WHITE);
              holder.arts_content.setTextColor(Color.parseColor("#494949"));
          }

          // In month-week units pos1 is offset by 313 to reach the list index, so pos1 52
          // highlights position 365. In year-month units (next block) the offset is 425, so pos1
          // 35 highlights 460. Positions 460 and 461 fall in both ranges, but dateunit picks only
          // one of them.
          if(position>=365&&position<=461&&dateunit==2&&position==pos1+313){

              holder.arts_iv.setImageResource(R.drawable.dangqian_nor2x);
              holder.arts_tv.setTextColor(Color.WHITE);
              holder.arts_content.setTextColor(Color.parseColor("#494949"));
          }
          // For date unit 3 there is no upper bound, so any row from 460 on can be the current
          // one.
          if(position>=460&&dateunit==3&&position==pos1+425){
              holder.arts_iv.setImageResource(R.drawable.dangqian_nor2x);
              holder.arts_tv.setTextColor(Color.WHITE);
              holder.arts_content.setTextColor(Color.parseColor("#494949"));
          }

      }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the three child views of one row. getView stores it as the row view's tag, so a
     * recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView arts_tv;
        TextView arts_content;
        ImageView arts_iv;
    }
}
