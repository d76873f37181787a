/*
 * Shows a price string with a currency symbol in front, drawing that symbol at 72% of the normal
 * text size with a RelativeSizeSpan. The symbol starts as "¥", but all three constructors end in
 * the three-argument one, which replaces it with a string resource; setSymbol can change it later.
 * Each setter ignores null or empty text, stores the text in priceText, builds the whole string
 * and hands a Spannable to the superclass. So on bad input the previous display stays on screen.
 * setMarketPrice also turns on strike-through, and setShopPrice also shrinks the digits after the
 * decimal point.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import com.zallefen.wst.R;

public class PriceTextView extends AppCompatTextView {
  private String priceText;
  private String symbol = "¥";

  public PriceTextView(Context context) {
    this(context, null);
  }

  /**
   * 带符号前缀的文本
   *
   * @param symbolPrefix 符号的前缀
   * @param text 价格
   */
  public void setTextWithPrefix(String symbolPrefix, CharSequence text) {
    // Both arguments are needed because the span offsets come from the prefix length; a null here
    // returns before priceText is touched.
    if (symbolPrefix == null || text == null) {
      return;
    }
    priceText = text.toString();
    // priceText is already overwritten at this point, even though the shown text is not replaced.
    if (TextUtils.isEmpty(priceText)) {
      return;
    }
    // Example: prefix "From ", symbol "¥" and text "12.50" give "From ¥12.50", and the span below
    // covers the range 5 to 6, which is only the symbol.
    String str = symbolPrefix + symbol + priceText;
    int length = symbolPrefix.length();
    int symbolLength = symbol.length();

    Spannable spannable = new SpannableString(str);
    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.72f);
    // With EXCLUSIVE_EXCLUSIVE, characters later inserted at either edge of the symbol are not
    // shrunk.
    spannable.setSpan(relativeSizeSpan, length, symbolLength + length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    super.setText(spannable);
  }

  public String getSymbol() {
    return symbol;
  }

  public void setMarketPrice(CharSequence text) {
    if (text == null) {
      return;
    }
    priceText = text.toString();
    if (TextUtils.isEmpty(priceText)) {
      return;
    }
    String str = symbol + priceText;
    int length = symbol.length();
    Spannable spannable = new SpannableString(str);
    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.72f);
    // The span runs from 0 up to the symbol length. With INCLUSIVE_INCLUSIVE, text inserted at
    // either edge would also be shrunk.
    spannable.setSpan(relativeSizeSpan, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    // OR-ing keeps the paint's other flags. No method here clears this flag, so a later setPrice
    // on the same view is still struck through.
    getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    super.setText(spannable);
  }

  public void setPrice(CharSequence text) {
    if (text == null) {
      return;
    }
    priceText = text.toString();
    if (TextUtils.isEmpty(priceText)) {
      return;
    }
    String str = symbol + priceText;
    int length = symbol.length();
    Spannable spannable = new SpannableString(str);
    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.72f);
    spannable.setSpan(relativeSizeSpan, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    super.setText(spannable);
  }

  public void setShopPrice(CharSequence text) {
    if (text == null) {
      return;
    }
    priceText = text.toString();
    if (TextUtils.isEmpty(priceText)) {
      return;
    }
    String str = symbol + priceText;
    int length = symbol.length();

    Spannable spannable = new SpannableString(str);
    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.72f);
    spannable.setSpan(relativeSizeSpan, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

    // Only the first "." in the full string counts. Example: "¥12.50" has the dot at index 3, so
    // the span covers indexes 4 to 6, which is "50".
    if (str.contains(".")) {
      int pointIndex = str.indexOf(".");
      pointIndex += 1;
      if (pointIndex <= str.length()) {
        RelativeSizeSpan pointSpan = new RelativeSizeSpan(0.72f);
        spannable.setSpan(pointSpan, pointIndex, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      }
    }
    super.setText(spannable);
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  public PriceTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PriceTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    symbol = getResources().getString(R.string.RMB_one);
  }
}
