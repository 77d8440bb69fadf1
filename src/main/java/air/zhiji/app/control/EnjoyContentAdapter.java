/*
 * Binds the "Content" string of each map in the list to the text view of an enjoycontentitem row,
 * reusing rows through ContentViewHolder. A binding error is passed to ErrorReporter and the view
 * is returned anyway.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.model.ContentViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class EnjoyContentAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> HashMap;
	private LayoutInflater Linflater;
	private Context Acontext;
	private ErrorReporter errorHandler = new ErrorReporter();
	private ListView GetLv;
	public String DownImg = null;
	private ImageDownloader mDownloader;
	public EnjoyContentAdapter(Context mcontext,ArrayList<HashMap<String, Object>> data,ListView GetLvI)
	{
		Acontext = mcontext;
		HashMap = data;
		GetLv = GetLvI;
		Linflater = LayoutInflater.from(Acontext);
	}
	@Override
	public int getCount()
	{
		return HashMap.size();
	}
	@Override
	public Object getItem(int arg0)
	{
		return null;
	}
	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}
	@Override
	public View getView(final int position, View convertView,ViewGroup parent)
	{
		View v=convertView;
		ContentViewHolder holder = null;
		try{
			// A recycled view already carries its holder in its tag, so only new views are
			// inflated.
			if (v != null) {
				 holder = (ContentViewHolder)v.getTag();
	        } else {
	        	v = Linflater.inflate(R.layout.enjoycontentitem, null);
	        	holder = new ContentViewHolder(v);
	        	v.setTag(holder);
	        }
			// A map without "Content" throws here. The error is reported, and the recycled row
			// keeps whatever text it showed before.
			String content=HashMap.get(position).get("Content").toString();
			holder.getContentText().setText(content);
		}catch(Exception e){
			errorHandler.report(e.toString(),Acontext);
		}
		return v;
	}

}
