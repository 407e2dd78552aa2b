/*
 * Lists wallpapers from a server in a grid and opens FullImageActivity at the tapped position with
 * the whole list. Loading is lazy: setUserVisibleHint runs callGetImageAPI once, the first time
 * the page is visible and ctx has been set. The POST request sends the package name and turns each
 * element of the wallpapers array into a ModelOnline whose url is the image base address plus
 * wallpapaer_url. The grid adapter is then set from that list.
 */
package com.braderia.walllpaperapp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braderia.walllpaperapp.Adapter.OnlineListAdapter;
import com.braderia.walllpaperapp.Model.ModelOnline;
import com.braderia.walllpaperapp.R;
import com.braderia.walllpaperapp.activity.FullImageActivity;
import com.braderia.walllpaperapp.utils.AppSingleton;
import com.braderia.walllpaperapp.utils.Constants;
import com.braderia.walllpaperapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OnlineFragment extends Fragment {
    Context ctx;
    GridView gvOnline;
    TextView tvNodata;
    /**
     * Replaced by a fresh list on each fetch; the click handler passes whatever list is current,
     * which is empty until a response arrives.
     */
    ArrayList<ModelOnline> arrayList = new ArrayList<>();

    /**
     * Set before the request is sent, so this instance fetches at most once even if the request
     * fails.
     */
    private boolean isFragmentLoaded = false;
    /**
     * Static, so all instances share one dialog reference; each fetch overwrites it and both
     * response paths hide it.
     */
    static Dialog progressDialog = null;

    private String isFaourite;

    public OnlineFragment(String isFaouriteMainList) {
        this.isFaourite = isFaouriteMainList;
    }

    public OnlineFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_fragment, container, false);
        ctx = getActivity();
        gvOnline = (GridView) view.findViewById(R.id.gvOnline);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);

        gvOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ctx, FullImageActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("array_list", arrayList);
                startActivity(intent);
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The pager may have shown this page before its view was made
        setUserVisibleHint(getUserVisibleHint());
    }


    public void callGetImageAPI(final Context ctx) {
        // Offline, nothing happens: no dialog is shown, no request is sent and the grid stays
        // empty.
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            arrayList = new ArrayList<ModelOnline>();
            StringRequest request1 = new StringRequest(Request.Method.POST, Constants.getImageAPI, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    Utils.hideProgressDialog(progressDialog);
                    if (result != null && result != "") {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            String flag = jObj.getString("flag"), message = jObj.getString("message");
                            // Any flag other than "false" in any letter case counts as success;
                            // "true" or "1" parses the array, while "FALSE" skips it.
                            if (!(flag == "false") && !flag.equalsIgnoreCase("false")) {
                                JSONArray jsonArray = jObj.getJSONArray("wallpapers");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ModelOnline Product = new ModelOnline();
                                    Product.url = Constants.getImage + jsonArray.getJSONObject(i).getString("wallpapaer_url");
                                    arrayList.add(Product);
                                }

                                // The adapter is set only after the whole array parses.
                                gvOnline.setAdapter(new OnlineListAdapter(ctx, arrayList));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Only hides the dialog; isFragmentLoaded stays true, so this instance does not
                // fetch again.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.hideProgressDialog(progressDialog);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("package_name", ctx.getPackageName());
                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the pager reports visibility before onCreateView, ctx is null and nothing loads. The
        // later onResume call then passes the hint again with ctx set, so the single fetch still
        // runs.
        if (isVisibleToUser && !isFragmentLoaded && ctx != null) {
            isFragmentLoaded = true;
            callGetImageAPI(ctx);
        }
    }
}
