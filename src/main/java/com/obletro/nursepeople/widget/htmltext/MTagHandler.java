/*
 * Adds plain-text spacing for table and rule tags that Html.fromHtml passes here: a closing td or
 * th appends two spaces, a closing tr appends a newline and an opening hr appends a newline, in
 * any letter case.
 */
package com.obletro.nursepeople.widget.htmltext;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * 处理Html.fromHtml不认识的标签：表格按行换行、单元格间留空，<hr>换行
 */
public class MTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening && ("td".equalsIgnoreCase(tag) || "th".equalsIgnoreCase(tag))) {
            output.append("  ");
        } else if (!opening && "tr".equalsIgnoreCase(tag)) {
            output.append("\n");
        } else if (opening && "hr".equalsIgnoreCase(tag)) {
            output.append("\n");
        }
    }
}
