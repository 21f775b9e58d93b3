package org.calderel.mobile.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;

import it.mediaset.android.fantasportmediaset.app.bean.Evento;
import it.mediaset.android.fantasportmediaset.app.bean.VoteBean;
import it.mediaset.android.fantasportmediaset.model.DailyMatchPosition;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class CodeUtils {

	/**
	 * Value of the application's manifest meta-data entry named key, or null when it is missing.
	 */
	public static String getValueFromManifest(Context ctx, String key) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData == null || ai.metaData.get(key) == null) {
				return null;
			}
			// aapt stores a number-like value as a number, so it is read back as text
			return ai.metaData.get(key).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static PackageInfo getPackageInfo(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// the application's own package is always installed
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * The manifest's versionName.
	 */
	public static String getApplicationVersion(Context ctx) {
		return getPackageInfo(ctx).versionName;
	}

	/**
	 * The manifest's versionCode.
	 */
	public static int getCurrentAppVersion(Context ctx) {
		return getPackageInfo(ctx).versionCode;
	}

	/**
	 * MD5 of the UTF-8 bytes of value, as lowercase hex.
	 */
	public static String md5hash(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isBlankOrNull(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Casts obj to clazz; a listener that obj does not implement is a programming error.
	 */
	public static <T> T ensure_cast(Class<T> clazz, Object obj) {
		if (!clazz.isInstance(obj)) {
			throw new ClassCastException(obj + " must implement " + clazz.getName());
		}
		return clazz.cast(obj);
	}

	public static int convertDp2px(int dp, Context ctx) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics()));
	}

	/**
	 * One VoteBean per event of the match: the count of each event that happened, keyed by its
	 * VoteBean.VOTE_TYPE name, then the substitution.
	 */
	public static ArrayList<VoteBean> createVoteBean(Evento evento) {
		ArrayList<VoteBean> voteBeans = new ArrayList<VoteBean>();
		addVote(voteBeans, evento.gol_fatto, VoteBean.VOTE_TYPE.gol_fatto);
		addVote(voteBeans, evento.gol_subito, VoteBean.VOTE_TYPE.gol_subito);
		addVote(voteBeans, evento.rigore_parato, VoteBean.VOTE_TYPE.rigore_parato);
		addVote(voteBeans, evento.rigore_sbagliato, VoteBean.VOTE_TYPE.rigore_sbagliato);
		addVote(voteBeans, evento.rigore_segnato, VoteBean.VOTE_TYPE.rigore_segnato);
		addVote(voteBeans, evento.autorete, VoteBean.VOTE_TYPE.autorete);
		addVote(voteBeans, evento.assist, VoteBean.VOTE_TYPE.assist);
		addVote(voteBeans, evento.assist_fermo, VoteBean.VOTE_TYPE.assist_fermo);
		addVote(voteBeans, evento.ammonizione, VoteBean.VOTE_TYPE.ammonizione);
		addVote(voteBeans, evento.espulsione, VoteBean.VOTE_TYPE.espulsione);
		addSostituzione(voteBeans, evento.sostituzione);
		return voteBeans;
	}

	/**
	 * As createVoteBean(Evento), for a stored report-card row; a null count means no event.
	 */
	public static ArrayList<VoteBean> createVoteBean(DailyMatchPosition position) {
		ArrayList<VoteBean> voteBeans = new ArrayList<VoteBean>();
		addVote(voteBeans, position.getGol_fatto(), VoteBean.VOTE_TYPE.gol_fatto);
		addVote(voteBeans, position.getGol_subito(), VoteBean.VOTE_TYPE.gol_subito);
		addVote(voteBeans, position.getRigore_parato(), VoteBean.VOTE_TYPE.rigore_parato);
		addVote(voteBeans, position.getRigore_sbagliato(), VoteBean.VOTE_TYPE.rigore_sbagliato);
		addVote(voteBeans, position.getRigore_segnato(), VoteBean.VOTE_TYPE.rigore_segnato);
		addVote(voteBeans, position.getAutorete(), VoteBean.VOTE_TYPE.autorete);
		addVote(voteBeans, position.getAssist(), VoteBean.VOTE_TYPE.assist);
		addVote(voteBeans, position.getAssist_fermo(), VoteBean.VOTE_TYPE.assist_fermo);
		addVote(voteBeans, position.getAmmonizione(), VoteBean.VOTE_TYPE.ammonizione);
		addVote(voteBeans, position.getEspulsione(), VoteBean.VOTE_TYPE.espulsione);
		addSostituzione(voteBeans, position.getSostituzione());
		return voteBeans;
	}

	private static void addVote(ArrayList<VoteBean> voteBeans, Long count, VoteBean.VOTE_TYPE type) {
		if (count != null) {
			addVote(voteBeans, count.intValue(), type);
		}
	}

	private static void addVote(ArrayList<VoteBean> voteBeans, int count, VoteBean.VOTE_TYPE type) {
		if (count > 0) {
			voteBeans.add(new VoteBean(count, type.name()));
		}
	}

	/**
	 * The substitution comes as "1" (player in) or "0" (player out), the values VoteBean draws;
	 * null, blank, "null" or any other text means no substitution.
	 */
	private static void addSostituzione(ArrayList<VoteBean> voteBeans, String sostituzione) {
		if ("1".equals(sostituzione) || "0".equals(sostituzione)) {
			voteBeans.add(new VoteBean(Integer.parseInt(sostituzione), VoteBean.VOTE_TYPE.sostituzione.name()));
		}
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
