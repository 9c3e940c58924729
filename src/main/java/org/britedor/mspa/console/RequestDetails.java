/*
 * Shows one support request passed in the intent, and lets the user accept it, decline it or open
 * a transfer screen for it. Accept and decline both post a form to the region's server URL. The
 * form carries the stored username, login key and app version, plus an action code and the request
 * id. Accept opens the Viewer when the XML reply's retcode is 1, and decline closes the screen.
 * The static variants run the same posts for a caller that has only an id. The instance methods
 * depend on onCreate having set context, the views and request first.
 */
package org.britedor.mspa.console;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.KeyValueAdapter;
import app.auth.AppUtils;
import app.http.MspxHttpClient;
import app.parser.XmlProcessor;
import app.transfer.adapter.BadgeDrawable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import logging.Logger;

import java.util.ArrayList;

import org.britedor.mspa.console.utils.xml.AcceptRequestResponse;
import org.britedor.mspa.console.utils.xml.CancelRequestResponse;
import org.britedor.mspa.console.utils.xml.RequestListItem;

import sw.viewer.Viewer;

import app.server.ServerUrls;

public class RequestDetails extends AppCompatActivity
{
	/**
	 * Also carries the request id as its tag. Its title is set by showDetails, which replaces the
	 * title set on the action bar.
	 */
	private Toolbar toolbar;
	/**
	 * Deserialized from the "request" intent extra in onCreate and read by the accept, decline and
	 * transfer paths. It is null when the extra is absent.
	 */
	private RequestListItem request;
	/**
	 * Set to this in onCreate. It is cast to Activity for the HTTP client and used to resolve
	 * colours, so nothing that uses it may run before onCreate.
	 */
	private Context context;

	private KeyValueAdapter adapter;
	private RecyclerView detailsList;
	/**
	 * Hidden in onCreate when the stored can_cancel_requests value is exactly "0".
	 */
	private LinearLayout declineButton;
	/**
	 * Disabled while an accept post is in flight and re-enabled by either callback.
	 */
	private FloatingActionButton acceptButton;

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	private void acceptRequest() {
	Logger.i("[RequestDetails] acceptRequest");
		// A non-empty id is the only guard before posting. An empty id shows the connection-error
		// snackbar without any network call.
		if(!request.getId().isEmpty()) {
			// Blocks a second tap from sending a duplicate accept while the first is pending.
			acceptButton.setEnabled(false);

			// The username comes from loginCredentials, and the login key and region come from
			// loginData. Missing entries are sent as empty strings.
			SharedPreferences credentials = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
			SharedPreferences shared = getSharedPreferences("loginData", Context.MODE_PRIVATE);

			final RequestParams params = new RequestParams();
			params.put("username", credentials.getString("username",""));
			params.put("loginkey", shared.getString("loginkey", ""));
			params.put("version", AppUtils.getAppVersion(context));
			params.put("console_type", "android");
			params.put("id", request.getId());
			// The same endpoint serves both accept and cancel. This code selects accept, and
			// cancelRequest sends 0x00000041 instead.
			params.put("action", "0x00000042");

			// The server URL is chosen from the region stored in loginData, which defaults to ""
			// when missing.
			new MspxHttpClient((Activity) context).post(ServerUrls.forRegion(getSharedPreferences("loginData", MODE_PRIVATE).getString("region", "")), params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Logger.i("[RequestDetails] acceptRequest - onFailure");
					Snackbar r = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
						R.string.we_were_unable_to_connect_to_this_pc_please_check_your_internet_connection,
						Snackbar.LENGTH_LONG);
						r.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
						r.show();

					// Re-enabling lets the user retry after a network failure.
					acceptButton.setEnabled(true);
				}
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
				Logger.i("[RequestDetails] acceptRequest - onSuccess");
					handleAcceptResponse(s, request);
					// Runs after handleAcceptResponse, so the button is usable again even when a
					// snackbar is showing.
					acceptButton.setEnabled(true);
				}
				@Override
				public void setCharset(final String charset)
				{
					// Ignores the charset the response declares and always decodes the body as
					// ISO-8859-15. Every handler in this class does the same.
					super.setCharset("ISO-8859-15");
				}
			});
		} else {
			Snackbar r = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
				R.string.we_were_unable_to_connect_to_this_pc_please_check_your_internet_connection,
				Snackbar.LENGTH_LONG);
				r.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
				r.show();
		}
	} // acceptRequest

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	private void handleAcceptResponse(String response, RequestListItem mRequest) {
	// Parses the XML reply and branches on retcode. A value of 1 starts the Viewer with the
	// request id plus the key and server id taken from the reply. Every other value shows a red
	// snackbar that stays until OK is tapped, and OK closes this screen.
	Logger.i("[RequestDetails] acceptRequest");

		AcceptRequestResponse resp = XmlProcessor.parseAcceptRequest(response);

		if(resp.retcode == 1) {
			String ID = mRequest.getId();
			Logger.i("[RequestDetails] acceptRequest - ID: " + ID);

			Intent intent = new Intent(getApplicationContext(), Viewer.class);
			intent.putExtra("requestid", ID);
			intent.putExtra("requestkey", resp.requestKey);
			intent.putExtra("ServerID", resp.serverID);
			intent.putExtra("is_dameware", false);
			// Request code 0 tells onActivityResult to finish this screen once the Viewer returns.
			startActivityForResult(intent, 0);
		} else
			if(resp.retcode == -2147483583) { // Request already open
			Logger.i("[RequestDetails] acceptRequest - Request already open");
				Snackbar snack = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
					R.string.request_already_open,
					Snackbar.LENGTH_INDEFINITE);
					snack.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
					snack.setAction(getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							navigateUp();
						}
					});
					snack.show();
			} else
				if(resp.retcode == -2147483582) { // Request already closed
				Logger.i("[RequestDetails] acceptRequest - Request already close");
					Snackbar snack = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
						R.string.request_already_closed,
						Snackbar.LENGTH_INDEFINITE);
						snack.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
						snack.setAction(getString(R.string.ok), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								navigateUp();
							}
						});
						snack.show();
				} else { // Invalid response
				// Reached for any retcode other than 1 and the two codes handled above.
				Logger.i("[RequestDetails] acceptRequest - Invalid response");
					Snackbar snack = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
						R.string.we_were_unable_to_connect_to_this_pc_please_check_your_internet_connection,
						Snackbar.LENGTH_INDEFINITE);
						snack.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
						snack.setAction(getString(R.string.ok), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								navigateUp();
							}
						});
						snack.show();
				}

	} // handleAcceptResponse

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	public static void acceptRequestStatic(final Console c, final String ID) {
	// Accepts by id on behalf of Console, with no screen of its own. The region comes from
	// c.region rather than preferences, and no button is disabled during the post. The Viewer is
	// started with a scene transition and no request code, so no result comes back. Snackbar OK
	// restarts Console's request timer instead of closing a screen.
	Logger.i("[RequestDetails] acceptRequestStatic");

		SharedPreferences credentials = c.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
		SharedPreferences shared = c.getSharedPreferences("loginData", Context.MODE_PRIVATE);

		final RequestParams params = new RequestParams();
		params.put("username", credentials.getString("username",""));
		params.put("loginkey", shared.getString("loginkey", ""));
		params.put("version", AppUtils.getAppVersion(c));
		params.put("console_type", "android");
		params.put("id", ID);
		params.put("action", "0x00000042");

		new MspxHttpClient(c).post(ServerUrls.forRegion(c.region), params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			Logger.i("[RequestDetails] acceptRequestStatic - onFailure");
				Snackbar r = Snackbar.make(c.getWindow().getDecorView().findViewById(android.R.id.content),
					R.string.we_were_unable_to_connect_to_this_pc_please_check_your_internet_connection,
					Snackbar.LENGTH_LONG);
					r.getView().setBackgroundColor(ContextCompat.getColor(c, R.color.Red));
					r.show();
			}
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
			Logger.i("[RequestDetails] acceptRequestStatic - onSuccess");
				AcceptRequestResponse resp = XmlProcessor.parseAcceptRequest(s);

				if(resp.retcode == 1) {
					Logger.i("[RequestDetails] acceptRequestStatic - ID: " + ID);

					Intent intent = new Intent(c, Viewer.class);
					intent.putExtra("requestid", ID);
					intent.putExtra("requestkey", resp.requestKey);
					intent.putExtra("ServerID", resp.serverID);
					intent.putExtra("is_dameware", false);
					// The transition animation is built from Console, the activity making the
					// call.
					ContextCompat.startActivity(c, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(c).toBundle());
				} else
					if(resp.retcode == -2147483583) { // Request already open
					Logger.i("[RequestDetails] acceptRequestStatic - Request already open");
						Snackbar snack = Snackbar.make(c.getWindow().getDecorView().findViewById(android.R.id.content),
							R.string.request_already_open,
							Snackbar.LENGTH_INDEFINITE);
							snack.getView().setBackgroundColor(ContextCompat.getColor(c, R.color.Red));
							snack.setAction(c.getString(R.string.ok), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Restarts Console's request timer with these arguments. All
									// three non-success branches make the same call.
									c.restartRequestsTimer(true, 0, 30000);
								}
							});
							snack.show();
					} else
						if(resp.retcode == -2147483582) { // Request already closed
						Logger.i("[RequestDetails] acceptRequestStatic - Request already close");
							Snackbar snack = Snackbar.make(c.getWindow().getDecorView().findViewById(android.R.id.content),
								R.string.request_already_closed,
								Snackbar.LENGTH_INDEFINITE);
								snack.getView().setBackgroundColor(ContextCompat.getColor(c, R.color.Red));
								snack.setAction(c.getString(R.string.ok), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										c.restartRequestsTimer(true, 0, 30000);
									}
								});
								snack.show();
						} else { // Invalid response
						Logger.i("[RequestDetails] acceptRequestStatic - Invalid response");
							Snackbar snack = Snackbar.make(c.getWindow().getDecorView().findViewById(android.R.id.content),
								R.string.we_were_unable_to_connect_to_this_pc_please_check_your_internet_connection,
								Snackbar.LENGTH_INDEFINITE);
								snack.getView().setBackgroundColor(ContextCompat.getColor(c, R.color.Red));
								snack.setAction(c.getString(R.string.ok), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										c.restartRequestsTimer(true, 0, 30000);
									}
								});
								snack.show();
						}
			}
			@Override
			public void setCharset(final String charset)
			{
				super.setCharset("ISO-8859-15");
			}
		});

	} // acceptRequestStatic

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	private void cancelRequest() {
	// A null request closes the screen without posting. A non-null request posts the cancel action
	// for its id.
	Logger.i("[RequestDetails] cancelRequest");
		if(request != null) {
			SharedPreferences credentials = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
			SharedPreferences shared = getSharedPreferences("loginData", Context.MODE_PRIVATE);

			final RequestParams params = new RequestParams();
			params.put("username", credentials.getString("username",""));
			params.put("loginkey", shared.getString("loginkey", ""));
			params.put("version", AppUtils.getAppVersion(context));
			params.put("console_type", "android");
			params.put("id", request.getId());
			params.put("action", "0x00000041");

			new MspxHttpClient((Activity) context).post(ServerUrls.forRegion(getSharedPreferences("loginData", MODE_PRIVATE).getString("region", "")), params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Logger.i("[RequestDetails] cancelRequest - onFailure");
					Snackbar r = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
						R.string.we_were_unable_to_cancel_this_request_please_check_your_internet_connection,
						Snackbar.LENGTH_LONG);
						r.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
						r.show();
				}
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
				Logger.i("[RequestDetails] cancelRequest - onSuccess");
					CancelRequestResponse resp = XmlProcessor.parseCancelRequest(s);

					// Only retcode 1 closes the screen. Any other code shows a red snackbar and
					// leaves the screen open for a retry.
					if(resp.retcode == 1) {
						navigateUp();
					} else {
					Logger.i("[RequestDetails] cancelRequest - onSuccess - Invalid response");
						Snackbar r = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
							R.string.we_were_unable_to_cancel_this_request_please_check_your_internet_connection,
							Snackbar.LENGTH_LONG);
							r.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
							r.show();
					}
				}
				@Override
				public void setCharset(final String charset)
				{
					super.setCharset("ISO-8859-15");
				}
			});
		} else {
		Logger.i("[RequestDetails] cancelRequest - Request is null");
			navigateUp();
		}
	} // cancelRequest

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	public static void cancelRequestById(final Context context, final String id) {
	// Fire-and-forget cancel that touches no UI. Both outcomes are only logged, so a caller learns
	// nothing about success. A null id logs an error and posts nothing.
	Logger.i("[RequestDetails] cancelRequest ID: " + id);
		if(id != null) {
			SharedPreferences credentials = context.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
			SharedPreferences shared = context.getSharedPreferences("loginData", Context.MODE_PRIVATE);

			final RequestParams params = new RequestParams();
			params.put("username", credentials.getString("username",""));
			params.put("loginkey", shared.getString("loginkey", ""));
			params.put("version", AppUtils.getAppVersion(context));
			params.put("console_type", "android");
			params.put("id", id);
			params.put("action", "0x00000041");

			new MspxHttpClient(context).post(ServerUrls.forRegion(context.getSharedPreferences("loginData", MODE_PRIVATE).getString("region", "")), params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Logger.i("[RequestDetails::staticCancelRequest] - [onFailure] Error sending post: " + s);
				}
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					CancelRequestResponse resp = XmlProcessor.parseCancelRequest(s);

					if(resp.retcode == 1) {
					Logger.i("[RequestDetails::staticCancelRequest] - Request: " + id + " rejected successfully");
					} else {
					Logger.i("[RequestDetails::staticCancelRequest] - Request: " + id + " not rejected - Error code: " + resp.retcode);
					}
				}
				@Override
				public void setCharset(final String charset)
				{
					super.setCharset("ISO-8859-15");
				}
			});
		} else
		Logger.i("[RequestDetails::staticCancelRequest] - Error, request id is null!");
	} // cancelRequestById

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	private void navigateUp() {
		// Unlike a plain finish, lets any shared-element return transition play before the
		// activity ends.
		ActivityCompat.finishAfterTransition(this);
	} // navigateUp

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	private void showDetails(RequestListItem request) {
	// Turns the request into label/value rows for the RecyclerView and sets the toolbar title. A
	// null request closes the screen instead.
	RequestListItem mRequest = request;

		if(mRequest != null) {
			Logger.i("[RequestDetails] showDetails - ID: " + mRequest.getId());
		// Set title
			try
			{
				// getSupportActionBar() can return null. The exception is caught and logged so the
				// rest of the method still runs.
				getSupportActionBar().setTitle(mRequest.getComputername());
			}
			catch(Exception e)
			{
				Logger.i("[RequestDetails] showDetails - Error setTitle: " + e.getLocalizedMessage());
			}

		// Set Request ID
			toolbar.setTag(mRequest.getId());
			// Each entry is a two-element array holding a label and a value, the shape
			// KeyValueAdapter is given.
			ArrayList<String[]> s = new ArrayList<>();

			// Only the exact string "1" (any case) hides the details. The list then gets a single
			// UNKNOWN row and the title becomes UNKNOWN.
			if(mRequest.getHidedetails().equalsIgnoreCase("1")) {
				s.add(new String[]{ "UNKNOWN", "UNKNOWN" });
				toolbar.setTitle("UNKNOWN");
			} else {
				// The title uses the customer name and falls back to the computer name. For
				// example, customer name "" and computer name "PC-7" give the title "PC-7".
				toolbar.setTitle(mRequest.getCustomername().isEmpty() ?
					mRequest.getComputername() :
					mRequest.getCustomername());

				// Rows are added only for non-empty fields, in this fixed order. A request with
				// every field empty yields an empty list.
				if(! mRequest.getCustomername().isEmpty())
					s.add(new String[]{ getString(R.string.customer_name), mRequest.getCustomername() });
				if(! mRequest.getCustomeremail().isEmpty())
					s.add(new String[]{ getString(R.string.customer_email), mRequest.getCustomeremail() });
				if(! mRequest.getCustomernumber().isEmpty())
					s.add(new String[]{ getString(R.string.customer_number), mRequest.getCustomernumber() });
				if(! mRequest.getComputername().isEmpty())
					s.add(new String[]{ getString(R.string.computer_name), mRequest.getComputername() });
				if(! mRequest.getComputerdomain().isEmpty())
					s.add(new String[]{ getString(R.string.computer_domain), mRequest.getComputerdomain() });
				if(! mRequest.getRequestdescription().isEmpty())
					s.add(new String[]{ getString(R.string.problem_description), mRequest.getRequestdescription() });
			}

			adapter = new KeyValueAdapter(s);
			// A new layout manager and adapter are attached on every call, replacing any earlier
			// ones.
			detailsList.setLayoutManager(new LinearLayoutManager(this));
			detailsList.setAdapter(adapter);
		} else {
		Logger.i("[RequestDetails] showDetails - Request is null");
			navigateUp();
		}

	} // showDetails

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	private void openTransferRequest()
	{
		// Request code 2 tells onActivityResult to watch for the transfer result. The id goes
		// under the key "requestID".
		Intent intent = new Intent(getApplicationContext(), TransferRequest.class);
		intent.putExtra("requestID", request.getId());
		startActivityForResult(intent, 2);
	} // openTransferRequest

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int request, int response, Intent data) {

		// Here the parameter request is the request code and hides the request field. Whatever the
		// Viewer returns, this screen finishes without a transition.
		if(request == 0) { // Viewer started
			finish();
		} else
			if (request == 2) { // TransferRequest
				// Only result code 2 from the transfer screen closes this one. Any other result
				// keeps it open.
				if(response == 2) {
					navigateUp();
				}
			} else
				super.onActivityResult(request, response, data);
	} // onActivityResult

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and context must be bound before showDetails runs, because it writes to toolbar
		// and detailsList. The click handlers read request, which is assigned later in this
		// method.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.request_details);

		context = this;

		declineButton = (LinearLayout) findViewById(R.id.llDecline);
		acceptButton = (FloatingActionButton) findViewById(R.id.fabAccept);
		detailsList = (RecyclerView) findViewById(R.id.rvRequestDetails);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// A missing action bar is tolerated, and the failure is only logged.
		try
		{
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		catch(Exception e)
		{
		Logger.i("[RequestDetails] Error setDisplayShowTitleEnabled: " + e.getLocalizedMessage());
		}

		// The navigation icon closes the screen through navigateUp, the same exit used elsewhere.
		Drawable d = new BadgeDrawable(this, R.drawable.ic_move_back_20);
		toolbar.setNavigationIcon(d);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigateUp();
			}
		});

		declineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelRequest();
			}
		});

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				acceptRequest();
			}
		});

		SharedPreferences shared = getSharedPreferences("loginData", Context.MODE_PRIVATE);

		// Only an exact "0" hides the button. A missing preference ("") leaves it visible.
		if(shared.getString("can_cancel_requests", "").equals("0"))
			declineButton.setVisibility(View.GONE);

		// An absent extra leaves request null, and showDetails then closes the screen.
		request = (RequestListItem)getIntent().getSerializableExtra("request");

		showDetails(request);

	// Stop background service
		AppUtils.dismissPendingNotifications(getApplicationContext());
		// The background service's intent is kept in preferences under Console.backgroundKey.
		// After stopping the service, the saved intent is deleted so a later pass finds none. Any
		// failure is logged and ignored.
		Intent service = AppUtils.getIntentFromPreferences(getApplicationContext(), Console.backgroundKey);
		if(service != null) {
			try {
				getApplicationContext().stopService(service);
				AppUtils.deleteIntentFromPreferences(getApplicationContext(), Console.backgroundKey);
			} catch(Exception e) {
			Logger.i("[RequestDetails::onResume] - Error trying to stop background service: " + e.getMessage());
			}
		}
	} // onCreate

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.request_details_menu, menu);

		SharedPreferences shared = getSharedPreferences("loginData", Context.MODE_PRIVATE);
		// The transfer item is removed only when the stored value is exactly "false". A missing
		// preference keeps the item.
		if(shared.getString("allow_session_transfer", "").equals("false"))
			menu.removeItem(R.id.transfer);
		return true;
	} // onCreateOptionsMenu

// -------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The method returns true for every item, marking each as handled. Up navigation is
		// handled by the toolbar listener, not here.
		if(item.getItemId() == R.id.transfer)
			openTransferRequest();

		return true;
	} // onOptionsItemSelected

} // class RequestDetails
