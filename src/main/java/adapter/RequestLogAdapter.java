/*
 * Backs a ListView of RequestLog entries. It reverses the order on read instead of copying the
 * list, and it reuses row views through convertView.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zb.hj.R;

import java.util.ArrayList;
import java.util.List;

import model.RequestLog;

/**
 * Rows of the debug request log, newest first: row r shows logs[size - 1 - r], the index that the
 * list screen hands to the detail screen.
 */
public class RequestLogAdapter extends BaseAdapter {

    private final Context context;
    private List<RequestLog> logs = new ArrayList<>();

    public RequestLogAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RequestLog> logs) {
        // The list is kept by reference, not copied, so later additions show only after another
        // setData or notifyDataSetChanged.
        this.logs = logs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public RequestLog getItem(int position) {
        // For example, with 5 logs, position 0 reads index 4 and position 4 reads index 0.
        return logs.get(logs.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the display position, so every id shifts by one when a newer log is appended
        // and appears at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_request_log, parent, false);
        }
        RequestLog log = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_request_log_url)).setText(log.url);
        ((TextView) convertView.findViewById(R.id.tv_request_log_code)).setText(String.valueOf(log.code));
        return convertView;
    }
}
