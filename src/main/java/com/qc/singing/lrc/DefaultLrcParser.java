/*
 * Singleton parser that turns full lyric text into a list of LrcRow objects in time order, one row
 * per timestamp tag. parse reads the text line by line and lets LrcRow.parseLine split each line.
 * It then sorts the rows and sets each row's duration to the gap before the next row. parseLrc is
 * a static entry point that reads the text through a byte stream and joins its lines with newlines
 * before calling parse.
 */
package com.qc.singing.lrc;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultLrcParser implements ILrcParser {

	private final static DefaultLrcParser instance = new DefaultLrcParser();

	public static DefaultLrcParser getInstance() {
		return instance;
	}
	
	private DefaultLrcParser() {
	}

	@Override
	public List<LrcRow> parse(String lrcStr) {

		// Null or empty text gives null, not an empty list.
		if (TextUtils.isEmpty(lrcStr))
			return null;

		BufferedReader reader = new BufferedReader(new StringReader(lrcStr));
        List<LrcRow> rows=new ArrayList<>();
        try {
            String temp;
            while ((temp = reader.readLine()) != null) {
                List<LrcRow> rowsOneLine = LrcRow.parseLine(temp);
                // Lines that do not start with '[' give null and are skipped.
                if (rowsOneLine != null && rowsOneLine.size()>0) {
                    rows.addAll(rowsOneLine);
                }
            }
            // Sorting puts rows from lines with several tags into time order, which the duration
            // step needs.
            Collections.sort(rows);
            for(int i=0;i<rows.size()-1;i++){
                // For example, rows at 1000 and 4500 ms give the first row a duration of 3500.
                rows.get(i).setDuration(rows.get(i+1).getTime()-rows.get(i).getTime());
            }
            if(rows.size()>0)
                rows.get(rows.size()-1).setDuration(5000);
            return rows;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
	}
	
	public static List<LrcRow> parseLrc(String lrcStr){
		InputStream is = new ByteArrayInputStream(lrcStr.getBytes());
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String temp;
		StringBuilder builder = new StringBuilder();
		try {
			while ((temp = reader.readLine()) != null) {
				builder.append(temp).append("\n");
			}
			return DefaultLrcParser.getInstance().parse(builder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
