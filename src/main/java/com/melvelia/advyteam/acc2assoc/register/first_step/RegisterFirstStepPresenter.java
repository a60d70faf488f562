/*
 * Sends the first registration step's two Volley requests through the view's AppController queue
 * and passes results back to the attached view. getCivility loads a civility list with
 * GsonRequest. checkIdenticalMembershipRequest POSTs member JSON and reads back an optional
 * Member. attachView must come before either call, because both read view to enqueue.
 */
package com.melvelia.advyteam.acc2assoc.register.first_step;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.CivilityCr;
import com.melvelia.advyteam.acc2assoc.entities.Member;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the first step's network calls. Responses that come once the view is detached skip it.
 */
public class RegisterFirstStepPresenter implements Presenter<RegisterFirstStepMvpView> {
	private RegisterFirstStepMvpView view;

	@Override
	public void attachView(RegisterFirstStepMvpView mvpView) {
		view = mvpView;
	}

	@Override
	public void detachView() {
		view = null;
	}

	public void getCivility(){
		// TypeToken keeps the List<CivilityCr> element type that erasure would otherwise drop, so
		// Gson can build CivilityCr objects.
		Type type = new TypeToken<List<CivilityCr>>(){}.getType();

		GsonRequest<List<CivilityCr>> getCivility = new GsonRequest<>(Api.GET_CIVILITY_CR, type, Utils.getMapHeadersForRegistration(),
				civilityCrList -> {
					if (view != null) view.showCiviliy(civilityCrList);
				},
				volleyError -> Log.e(AppController.getInstance().getString(R.string.volley_error), volleyError.getMessage(), volleyError));

		view.getAppController().addToRequestQueue(getCivility);
	}

	public void checkIdenticalMembershipRequest(JSONObject joMemberData){
		Type type = new TypeToken<Member>(){}.getType();
		// The null body argument is replaced by the getBody override below.
		JsonObjectRequest identicalMembershipRequest = new JsonObjectRequest(Request.Method.POST, Api.CHECK_IDENTICAL_MEMBERSHIP_REQUEST, null,
				response -> {
					if (view == null) return;
					// A null response means an empty body (see parseNetworkResponse). An empty
					// body gives (true, false, null); a JSON body is parsed into a Member and
					// gives (true, true, member).
					if(response != null) {
						Member member = new Gson().fromJson(response.toString(), type);
						view.setExistIdenticalMembership(true, true, member);
					}else{
						view.setExistIdenticalMembership(true, false, null);
					}
					// Progress is hidden only after the result has reached the view.
					view.hideProgress();
				},
				volleyError -> {
					// A network or parse failure reports (false, false, null), so the view can
					// tell it apart from an empty success.
					if (view != null) view.setExistIdenticalMembership(false, false, null);
					String errorMessage = AppController.getInstance().getString(R.string.volley_error);
					Log.e(errorMessage, volleyError.getMessage(), volleyError);
					if (view != null) view.hideProgress();
				}
		){
			@Override
			public byte[] getBody() {
				// Sends the member JSON as the POST body, encoded with the platform default
				// charset because getBytes() has no argument.
				return joMemberData.toString().getBytes();
			}

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					// The charset comes from the Content-Type header and falls back to
					// PROTOCOL_CHARSET.
					String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
					// An empty body becomes a null success rather than a JSONException, which the
					// response listener reads as no identical member.
					JSONObject responseObject = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
					return Response.success(responseObject,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException | JSONException e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Uses the same registration headers as the civility request.
				return Utils.getMapHeadersForRegistration();
			}
		};

		view.getAppController().addToRequestQueue(identicalMembershipRequest);
	}
}
