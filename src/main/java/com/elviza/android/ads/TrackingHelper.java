/*
 * Records ad-auction tracking events as items in TrackingDb and posts the stored queue as one JSON
 * body to a tracker URL. Each track method builds an AuctionItem and hands it to enqueueItem,
 * which stores it on a WorkQueueManager thread. Only trackFullEvent also posts at once;
 * trackEventSendImmediate stores one item per mediator and posts only when none of them won.
 * buildPostBody turns every stored auction into JSON, and postTrackerQueue sends it and clears the
 * database on success. The static retryPending flag, shared by every caller, decides when a failed
 * batch is kept for later and when it is dropped.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class helps tracking the mediator wins, losses
 * and removed mediators due to any reasons.
 */
class TrackingHelper {
    private static final String TAG = "TrackingHelper";

    /**
     * Keys used both when packing pfr and bidder into the extra3 JSON string in buildExtra and
     * when reading them back out in getAuctionsJson, so the two sides must match.
     */
    private static final String PFR_KEY = "pfr";
    private static final String BIDDER_KEY = "bidder";


    /**
     * Shared across all posts: set after a first failed post while online, so that the next failed
     * post while online clears the queue instead of keeping it.
     */
    private static final AtomicBoolean retryPending = new AtomicBoolean(false);

    private TrackingHelper() {}

    /**
     * Stores and posts while holding the lock of the TrackingDb instance, as enqueueItem does, so
     * the stored items and the posted body stay in step. Any exception is logged and the items
     * already stored remain for a later send.
     */
    static void trackEventSendImmediate(final Context context, final List<Mediator> mediators) {
        WorkQueueManager.getInstance().execute(() -> {
            try {
                synchronized (TrackingDb.getInstance(context)) {
                    String viaUrl = null;
                    for (int i = 0; mediators != null && i < mediators.size(); i++) {
                        Mediator mediator = mediators.get(i);
                        // Only the first non-null impression URL is kept, for example mediators
                        // with URLs null, "u1", "u2" give "u1".
                        if (viaUrl == null) {
                            viaUrl = mediator.getImpressionUrl();
                        }
                        TrackingDb.AuctionItem item = newMediatorItem(mediator);
                        TrackingDb.getInstance(context).storeAuctionItem(item);
                    }

                    // A batch with a won mediator is stored but not posted here; it waits for a
                    // later post of the whole queue.
                    if (!hasWonMediator(mediators) && viaUrl != null) {
                        // The body covers every stored auction, not just the mediators passed in.
                        JSONObject auctionsJson = buildPostBody(context);
                        postTrackerQueue(context, auctionsJson, viaUrl, "(2): ");
                    }
                }
            } catch (Throwable t) {
                ChocolateLogger.e(TAG, "trackEventSendImmediate() failed, will re-try later.", t);
            }
        });
    }

    /**
     * Groups the stored items by auction into {"auctions":[{"id", optional "secret",
     * "trackers":[...]}]}, leaving out every empty field. It also sets a top-level "hasGDPR" flag
     * when any item has extra1, which buildPostBody reads.
     */
    private static JSONObject getAuctionsJson(final Context context) throws JSONException {
        JSONObject body = new JSONObject();
        JSONArray auctions = new JSONArray();
        List<TrackingDb.Auction> allAuctions = TrackingDb.getInstance(context).getAllAuctions();
        for (int a = 0; a < allAuctions.size(); a++) {
            TrackingDb.Auction auction = allAuctions.get(a);
            JSONObject auctionWin = new JSONObject();
            auctionWin.put("id", auction.auctionId);
            // The secret is taken from the auction's first item only.
            String auctionSecret = getAuctionSecret(auction);
            if (!TextUtils.isEmpty(auctionSecret)) {
                auctionWin.put("secret", auctionSecret);
            }
            JSONArray items = new JSONArray();
            for (int ai = 0; ai < auction.items.size(); ai++) {
                TrackingDb.AuctionItem item = auction.items.get(ai);
                JSONObject itemObj = new JSONObject();
                if (!TextUtils.isEmpty(item.measure)) {
                    itemObj.put("measure", item.measure);
                }
                if (!TextUtils.isEmpty(item.timestamp)) {
                    itemObj.put("timestamp", item.timestamp);
                }
                if (!TextUtils.isEmpty(item.partnerId)) {
                    itemObj.put("partner_id", item.partnerId);
                }
                if (!TextUtils.isEmpty(item.priority)) {
                    itemObj.put("pri", item.priority);
                }
                if (!TextUtils.isEmpty(item.responseTime)) {
                    itemObj.put("response_time", item.responseTime);
                }
                if (!TextUtils.isEmpty(item.yieldValue)) {
                    itemObj.put("yield", item.yieldValue);
                }
                if (!TextUtils.isEmpty(item.extra1)) {
                    // extra1 holds the GDPR status as a decimal string written by newGdprItem, for
                    // example status 1 stored as "1" and sent as the number 1.
                    itemObj.put("gdpr_status", Integer.valueOf(item.extra1));
                    body.put("hasGDPR", true);
                }
                if (!TextUtils.isEmpty(item.extra3)) {
                    // A malformed extra3 is logged and the item is still added, just without pfr
                    // or bidder.
                    try {
                        JSONObject extra3JsonChild = new JSONObject(item.extra3);
                        if (extra3JsonChild.has(PFR_KEY))
                            itemObj.put(PFR_KEY, extra3JsonChild.getString(PFR_KEY));
                        if (extra3JsonChild.has(BIDDER_KEY))
                            itemObj.put(BIDDER_KEY, extra3JsonChild.getString(BIDDER_KEY));
                    } catch (Exception e) {
                        ChocolateLogger.e(TAG, "getAuctions (extra3, pfr, bidder): ", e);
                    }
                }
                items.put(itemObj);
            }
            auctionWin.put("trackers", items);
            auctions.put(auctionWin);
        }
        body.put("auctions", auctions);
        return body;
    }

    /**
     * Returns true at the first mediator whose status value equals WON's value; mediators with no
     * status are skipped, and an empty list gives false.
     */
    private static boolean hasWonMediator(List<Mediator> mediators) {
        for (int i = 0; i < mediators.size(); i++) {
            final Mediator mediator = mediators.get(i);

            if (mediator.getAdStatus() != null) {
                if (mediator.getAdStatus().getValue().equals(LVDOConstants.LVDOAdStatus.WON.getValue()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Stores a mediator item whose measure is the ad status; it is only sent by a later post of
     * the queue.
     */
    static void trackMediatorEvent(final Context context, Mediator mediator) {
        final TrackingDb.AuctionItem item = newMediatorItem(mediator);
        enqueueItem(context, false, item);
    }

    /**
     * Same as trackMediatorEvent but with the caller's tag as the measure and no pfr.
     */
    static void trackMediatorEventWithTag(final Context context, Mediator mediator, String tag) {
        final TrackingDb.AuctionItem item = newMediatorItemWithTag(mediator, tag);
        enqueueItem(context, false, item);
    }

    /**
     * Stores an item for one partner of a mediator, with size recorded in the response-time field.
     */
    static void trackPartnerEvent(final Context context, Mediator mediator, Partner partner, int size, String tag) {
        final TrackingDb.AuctionItem item = newPartnerItem(mediator, partner, size, tag);
        enqueueItem(context, false, item);
    }

    /**
     * The stored item makes the next body carry ifa and apikey, since it sets extra1.
     */
    static void trackGdprStatus(final Context context, int gdprStatus) {
        final TrackingDb.AuctionItem item = newGdprItem(gdprStatus);
        enqueueItem(context, false, item);
    }

    /**
     * Each simple event gets its own random auction id, so it forms an auction of one item.
     */
    static void trackSimpleEvent(final Context context, String partnerId, String measure, String pfr) {
        final TrackingDb.AuctionItem item = newItem(partnerId, measure, pfr);
        enqueueItem(context, false, item);
    }

    /**
     * The only track method that bypasses the queue: it stores the item, then posts the whole
     * queue to trackerUrl right away.
     */
    static void trackFullEvent(final Context context, String auctionId, String measure, String partnerId, String yield, String bidder, String priority, String responseTime, String secret, String trackerUrl) {
        final TrackingDb.AuctionItem item = newFullItem(auctionId, measure, null, partnerId, yield, bidder, priority, responseTime, secret, trackerUrl);
        enqueueItem(context, true, item);
    }

    /**
     * When bypassQueue is false the item only waits in the database until some later post, such as
     * TrackingManager's periodic send. Otherwise the full queue is posted to item.extra2 while
     * still holding the same lock as the store, so no other item can slip in between building the
     * body and deleteAll.
     */
    private static void enqueueItem(final Context context, boolean bypassQueue, TrackingDb.AuctionItem item) {
        // Run on background thread.
        WorkQueueManager.getInstance().execute(() -> {
            synchronized (TrackingDb.getInstance(context)) {
                TrackingDb.getInstance(context).storeAuctionItem(item);
                if (bypassQueue) {
                    try {
                        JSONObject auctionsJson = buildPostBody(context);
                        postTrackerQueue(context, auctionsJson, item.extra2, "(3): ");
                    } catch (Throwable t) {
                        ChocolateLogger.e(TAG, "trackEventSendImmediate() failed", t);
                    }
                }
            }
        });
    }

    private static TrackingDb.AuctionItem newItem(String partnerId, String measure, String pfr) {
        TrackingDb.AuctionItem item = new TrackingDb.AuctionItem();
        item.auctionId = UUID.randomUUID().toString();
        item.measure = measure;
        item.partnerId = partnerId;
        item.timestamp = LVDOAdUtil.formatNow();
        // Default destination for items built without a mediator: the /trk path on the current ad
        // server host.
        item.extra2 = "https://" + ElvizaStateData.adServerHost + "/trk";
        item.extra3 = buildExtra(pfr, null);
        return item;
    }

    private static TrackingDb.AuctionItem newGdprItem(int gdprStatus) {
        TrackingDb.AuctionItem item = new TrackingDb.AuctionItem();
        item.auctionId = UUID.randomUUID().toString();
        item.measure = "gdpr";
        item.timestamp = LVDOAdUtil.formatNow();
        item.extra2 = "https://" + ElvizaStateData.adServerHost + "/trk";
        // A GDPR item carries no extra3, only the status in extra1.
        item.extra1 = gdprStatus + "";
        return item;
    }

    /**
     * pfr and bidder are packed into the extra3 JSON, the destination URL goes in extra2, and the
     * secret becomes auctionSecret, which getAuctionSecret sends per auction.
     */
    private static TrackingDb.AuctionItem newFullItem(String auctionId, String measure, String pfr, String partnerId, String yield, String bidder, String priority, String responseTime, String secret, String trackerUrl) {
        TrackingDb.AuctionItem item = new TrackingDb.AuctionItem();
        item.auctionId = auctionId;
        item.measure = measure;
        item.partnerId = partnerId;
        item.yieldValue = yield;
        item.priority = priority;
        item.responseTime = responseTime;
        item.timestamp = LVDOAdUtil.formatNow();
        item.auctionSecret = secret;
        item.extra2 = trackerUrl;
        item.extra3 = buildExtra(pfr, bidder);
        return item;
    }

    /**
     * Null or blank values are left out, for example pfr "  " with bidder "b1" gives
     * {"bidder":"b1"}, and both missing give "{}".
     */
    private static String buildExtra(String pfr, String bidder) {
        JSONObject extraJson = new JSONObject();
        try {
            if (pfr != null && !pfr.trim().isEmpty()) {
                extraJson.put(PFR_KEY, pfr);
            }
            if (bidder != null && !bidder.trim().isEmpty()) {
                extraJson.put(BIDDER_KEY, bidder);
            }
        } catch (Exception e) {
        }
        return extraJson.toString();
    }

    /**
     * Needs a mediator with a non-null ad status, whose value becomes the measure; the ad id goes
     * in the pfr slot and the request id becomes the secret.
     */
    private static TrackingDb.AuctionItem newMediatorItem(final Mediator mediator) {
        return newFullItem(mediator.getAuctionId(),
                mediator.getAdStatus().getValue(),
                mediator.getAdId(),
                mediator.mPartner.getPartnerId(),
                LVDOAdUtil.formatFloat(mediator.mPartner.getYield()),
                mediator.mPartner.getBidder(),
                mediator.mPartner.getPriority() + "",
                mediator.getResponseTime() + "",
                mediator.getRequestId(),
                mediator.getImpressionUrl());
    }

    private static TrackingDb.AuctionItem newMediatorItemWithTag(final Mediator mediator, String tag) {
        return newFullItem(mediator.getAuctionId(),
                tag,
                null,
                mediator.mPartner.getPartnerId(),
                LVDOAdUtil.formatFloat(mediator.mPartner.getYield()),
                mediator.mPartner.getBidder(),
                mediator.mPartner.getPriority() + "",
                mediator.getResponseTime() + "",
                mediator.getRequestId(),
                mediator.getImpressionUrl());
    }

    /**
     * Partner id, bidder and priority come from the given partner, but yield comes from the
     * mediator's own partner, and size fills the response-time slot.
     */
    private static TrackingDb.AuctionItem newPartnerItem(final Mediator mediator,
                                                         final Partner partner, int size, String tag) {
        return newFullItem(mediator.getAuctionId(),
                tag,
                null,
                partner.getPartnerId(),
                LVDOAdUtil.formatFloat(mediator.mPartner.getYield()),
                partner.getBidder(),
                partner.getPriority() + "",
                size + "",
                mediator.getRequestId(),
                mediator.getImpressionUrl());
    }

    /**
     * Adds the identifiers to the top-level object only when some stored item carried a GDPR
     * status.
     */
    static JSONObject buildPostBody(final Context context) throws JSONException {
        JSONObject properties = new JSONObject();

        // Tracker plugin version.
        properties.put("version", "5.1.6");

        JSONObject auctions = getAuctionsJson(context);
        properties.put("auctions", auctions.getJSONArray("auctions"));
        if (auctions.has("hasGDPR")) {
            properties.put("ifa", LVDOAdUtil.getAdIdentifier(context));
            properties.put("apikey", LVDOAdUtil.loadApiKey(context) + "");
        }

        return properties;
    }

    /**
     * Returns null for an auction with no items, which makes getAuctionsJson omit "secret".
     */
    private static String getAuctionSecret(TrackingDb.Auction auction) {
        if (auction.items == null
                || auction.items.isEmpty()) {
            return null;
        }
        return auction.items.get(0).auctionSecret;
    }

    /**
     * Callers shown here hold the TrackingDb lock around both building the body and this call. A
     * transport exception is logged and handled like a non-2xx response.
     */
    static void postTrackerQueue(Context context, final JSONObject body, String url, String msg) {
        HttpMessage.HttpResponse result = null;
        try {
            HttpMessage msgSender = new HttpMessage(url);
            result = msgSender.post(body.toString());
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "postTrackerQueue: " + t);
        }

        ChocolateLogger.d(TAG, "postTrackerQueue: tracking result: " + result);

        // Trace: an offline failure returns and keeps the items without setting the flag; a first
        // online failure sets the flag and keeps them; a second online failure with the flag set
        // falls through and clears the queue, as does any 2xx response.
        if ((result == null
                || result.responseCode < 200
                || result.responseCode >= 300)
                && (!LVDOAdUtil.isInternetAvailable(context) || !retryPending.get())) {
            if (LVDOAdUtil.isInternetAvailable(context))
                retryPending.set(true);
            // Retry later; the items remain in the db.
            return;
        }
        // Success, or a second failure while online: clear the queue.
        retryPending.set(false);
        // Removes every stored item, not only those in this body.
        TrackingDb.getInstance(context).deleteAll();
        ChocolateLogger.i(TAG, "postTrackerQueue " + msg + url);
    }
}
