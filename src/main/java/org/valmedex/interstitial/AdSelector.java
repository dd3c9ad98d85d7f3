/*
 * Picks the ad to show at a given position. getAd copies the configured ads and drops any that are
 * over a display or view cap or that do not match the wanted orientation. It then orders the rest
 * by the rotation list, starting at the registry's saved rotation index, or by the configured ad
 * order when there is no rotation. Counts come from AdRegistry and limits from the publisher
 * config, and both are read again on every call.
 */
package org.valmedex.interstitial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Selects which ad should be displayed from a publisher's available ads, applying filters and rotation.
 */
public final class AdSelector {

    public AdSelector() {
    }

    /**
     * Returns null when the index is negative or past the end of the filtered list, which includes
     * the case where every ad was filtered out.
     */
    public static AdInfo getAd(int index, Orientation orientation) {
        PublisherConfig config = AdConfig.getInstance().getConfig();
        // The filters work on a copy, so they never remove ads from the shared config list.
        ArrayList<AdInfo> filteredAds = new ArrayList<AdInfo>(config.ads);
        filterCapped(filteredAds);
        filterByOrientation(filteredAds, orientation);

        List<Long> rotation = config.rotation;
        boolean rotationEnabled = rotation != null;

        if (rotationEnabled) {
            rotateAds(filteredAds, rotation);
        } else {
            List<AdInfo> ordering = config.ads;
            // The comparator gets the full configured order, and the filtered list is a subset of
            // it.
            Collections.sort(filteredAds, new AdOrderComparator(ordering));
        }

        if (filteredAds.size() > index && index >= 0)
            return filteredAds.get(index);

        return null;
    }

    private static void filterCapped(ArrayList<AdInfo> ads) {
        PublisherConfig config = AdConfig.getInstance().getConfig();
        ListIterator<AdInfo> iterator = ads.listIterator();
        while (iterator.hasNext()) {
            AdInfo ad = iterator.next();
            // The checks run in order, and the first one that matches removes the ad. The display
            // and view caps depend on the ad, but the total and rotation caps do not, so once one
            // of those is reached every ad is removed and getAd returns null. Rotation caps apply
            // only when the config has a rotation list.
            if (AdRegistry.getDisplayCount(ad) >= config.maxDisplaysPerAd) {
                iterator.remove();
            } else if (AdRegistry.getViewCount(ad) >= config.maxViewsPerAd) {
                iterator.remove();
            } else if (AdRegistry.getTotalDisplayCount() >= config.maxTotalDisplays) {
                iterator.remove();
            } else {
                if ((config.rotation != null) && AdRegistry.getRotationDisplayCount() >= config.maxRotationDisplays) {
                    iterator.remove();
                } else {
                    if ((config.rotation != null) && AdRegistry.getRotationViewCount() >= config.maxRotationViews) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public static AdInfo getAdById(long id) {
        PublisherConfig config = AdConfig.getInstance().getConfig();
        for (AdInfo ad : config.ads) {
            if (ad.id == id) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Rotate ads that are listed in the rotation.
     */
    private static void rotateAds(ArrayList<AdInfo> ads, List<Long> rotation) {
        // Starts the rotation list at the saved index and wraps around, then keeps only the ids
        // still in the filtered list. For example, rotation [5, 7, 9] with index 1 gives [7, 9,
        // 5], and if 9 was filtered out the result is [7, 5]. The index must lie between 0 and the
        // rotation size, or subList throws.
        int rotationIndex = AdRegistry.getRotationIndex();
        List<Long> rotate = new ArrayList<Long>(rotation).subList(
                rotationIndex, rotation.size());
        rotate.addAll(new ArrayList<Long>(rotation).subList(0,
                rotationIndex));

        ListIterator<Long> it = rotate.listIterator();
        while (it.hasNext()) {
            long id = it.next();
            boolean found = false;
            for (AdInfo ad : ads) {
                if (ad.id == id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                it.remove();
            }
        }

        // The list is rebuilt from the config through getAdById, so it follows the rotation order,
        // and an id listed twice in the rotation appears twice.
        ads.clear();
        for (long id : rotate) {
            ads.add(getAdById(id));
        }

    }

    private static void filterByOrientation(ArrayList<AdInfo> ads,
                                            Orientation orientation) {
        ListIterator<AdInfo> it = ads.listIterator();
        while (it.hasNext()) {
            AdInfo ad = it.next();
            // BOTH ads always pass, and the others must equal the requested orientation.
            // Requesting BOTH keeps only the BOTH ads.
            if ((ad.type != Orientation.BOTH) && (ad.type != orientation)) {
                it.remove();
            }
        }
    }

}
