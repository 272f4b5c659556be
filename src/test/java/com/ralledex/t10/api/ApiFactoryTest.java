package com.ralledex.t10.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralledex.chat.AppHelper;
import com.ralledex.json.GsonProvider;
import com.ralledex.t10.model.AccessToken;
import com.ralledex.t10.model.Channel;
import com.ralledex.t10.model.IphoneToken;
import com.ralledex.t10.model.Stream;
import com.ralledex.t10.model.StreamsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.Servers;

/** The API adapters over one cached client, bound to the model. */
@RunWith(RobolectricTestRunner.class)
public class ApiFactoryTest {

	static class Result<T> implements Callback<T> {
		final AtomicReference<Object> value = new AtomicReference<Object>();

		public void success(T t, Response response) {
			value.set(t);
		}

		public void failure(RetrofitError error) {
			value.set(error);
		}

		@SuppressWarnings("unchecked")
		T get() throws InterruptedException {
			for (int i = 0; i < 500 && value.get() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return (T) value.get();
		}
	}

	@Test
	public void streamsAndTokenBindThroughOneCachedClient() throws Exception {
		Servers.start(new File("stubs/data"));
		for (String field : new String[] { "client", "tokenApi", "krakenApi" }) {
			ReflectionHelpers.setStaticField(ApiFactory.class, field, null);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppHelper.context = activity;

		Result<StreamsResponse> streams = new Result<StreamsResponse>();
		ApiFactory.getKrakenApi(activity).getGameStreams("League of Legends", 2, 1, streams);
		Stream stream = streams.get().getStreams().get(0);
		assertEquals(2, streams.get().getStreams().size());
		assertEquals("garenatw", stream.getChannel().getName());
		assertEquals("Garena Taiwan", stream.getChannel().getDisplayName());
		assertEquals("LMS Taipei", stream.getChannel().getStatus());
		assertEquals(8300, stream.getViewers());
		assertTrue(stream.getPreview().getMedium().endsWith("/preview/garenatw-320x180.png"));

		Result<AccessToken> token = new Result<AccessToken>();
		ApiFactory.getTokenApi(activity).getToken("riotgames", token);
		assertTrue(token.get().getToken().contains("\"riotgames\""));
		assertEquals(40, token.get().getSig().length());
		assertTrue(new File(activity.getCacheDir(), "journal").isFile());
	}

	@Test
	public void gsonBindsSnakeCaseKeysAndIsoDates() {
		Channel channel = GsonProvider.getGson().fromJson(
				"{\"display_name\":\"Riot\",\"created_at\":\"2014-05-06T10:30:00Z\",\"_id\":9}", Channel.class);
		assertEquals("Riot", channel.getDisplayName());
		assertEquals(1399372200000L, channel.getCreatedAt().getTime());
		assertEquals(9, channel.getId());
		assertEquals(15, GsonProvider.getGson().fromJson("{\"sleep_time\":15}", IphoneToken.class).getSleepTime());
	}
}
