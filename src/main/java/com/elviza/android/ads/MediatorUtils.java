package com.elviza.android.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

class MediatorUtils {
    private static final String TAG = "MediatorUtils";

    private MediatorUtils() {
    }

    static String getPartnerName(Mediator m) {
        if (m == null || m.mPartner == null) return null;
        return m.mPartner.getPartnerName();
    }

    static int getPriority(Mediator m) {
        if (m == null || m.mPartner == null) return -1;
        return m.mPartner.getPriority();
    }

    static float getYield(Mediator m) {
        if (m == null || m.mPartner == null) return 0;
        return m.mPartner.getYield();
    }

    static String getType(Mediator m) {
        if (m == null || m.mPartner == null) return null;
        return m.mPartner.getType();
    }

    static LVDOConstants.LVDOAdStatus getAdStatus(Mediator m) {
        if (m == null) return null;
        return m.getAdStatus();
    }


    /**
     * Sorts the mediators and marks the best one that has an ad as the winner.
     * @param sortedMediators mediators to choose from; the list is sorted in place.
     */
    static Mediator pickWinner(List<Mediator> sortedMediators) {
        //safety check
        if (sortedMediators == null || sortedMediators.isEmpty()) return null;
        // Sorting puts the list into the order pickFuzzyBest expects.
        sortMediators(sortedMediators);
        // find fuzzy best
        Mediator winner = pickFuzzyBest(sortedMediators);
        if (winner != null) winner.setAdStatus(LVDOConstants.LVDOAdStatus.WON);
        return winner;
    }

    /**
     * This function picks the 1st mediator that doesnt have an ad
     * @param sortedMediators mediators to choose from; the list is sorted in place.
     * @return Mediator without an ad
     */
    static Mediator pickFirstWithoutAd(List<Mediator> sortedMediators) {
        //safety check
        if (sortedMediators == null || sortedMediators.isEmpty()) return null;
        sortMediators(sortedMediators);
        for (int i = 0; i < sortedMediators.size(); i++) {
            Mediator m = sortedMediators.get(i);
            if (!m.isHasAd()) return m;
        }
        return null;
    }

    /**
     * Picks at random among the leading mediators with an ad that share the same yield and priority.
     * @param sortedMediators must already be sorted.
     * @return specified Mediator
     */
    private static Mediator pickFuzzyBest(List<Mediator> sortedMediators) {
        // A single mediator wins only if it has an ad.
        if (sortedMediators.size() == 1) {
            if (sortedMediators.get(0).isHasAd()) return sortedMediators.get(0);
            else return null;
        }
        final List<Mediator> winnerGroup = new ArrayList<>(sortedMediators.size());
        // Sentinel meaning no group has been started yet. A real partner with yield -100 and
        // priority -100 would also match it.
        float currentYield = -100;// impossible minimum
        int currentOrder = -100;// impossible minimum
        for (int i = 0; i < sortedMediators.size(); i++) {
            Mediator m = sortedMediators.get(i);
            // Mediators without an ad are skipped without ending the group; the first mediator
            // with an ad that has a different yield or priority ends the scan.
            if (m.isHasAd()) {
                if (currentYield == -100 && currentOrder == -100) {
                    currentYield = MediatorUtils.getYield(m);
                    currentOrder = MediatorUtils.getPriority(m);
                    winnerGroup.add(m);
                } else if (currentYield == MediatorUtils.getYield(m) && currentOrder == MediatorUtils.getPriority(m)) {
                    winnerGroup.add(m);
                } else {
                    break;
                }
            }

        }
        if (winnerGroup.size() > 1) {// several mediators tie on yield and priority: pick one at random.
            int index = new Random().nextInt(winnerGroup.size());
            ChocolateLogger.d(TAG, "fuzzyBest index: " + index + " of " + winnerGroup.size() + " in group. total mediators: " + sortedMediators.size());
            return winnerGroup.get(index);
        } else if (winnerGroup.size() == 1) {
            return winnerGroup.get(0);
        }
        return null;
    }

    static void logMediators(List<Mediator> sortedMediators) {
        if (sortedMediators == null || sortedMediators.isEmpty()) return;
        ChocolateLogger.d(TAG, "Pri : ========== : Yld");
        for (int i = 0; i < sortedMediators.size(); i++) {
            ChocolateLogger.d(TAG, "Print: " + sortedMediators.get(i).toString());
        }
        ChocolateLogger.d(TAG, "Pri : ========== : Yld");
    }

    static void sortMediators(List<Mediator> list) {
        Collections.sort(list, new Comparator<Mediator>() {
            @Override
            public int compare(Mediator m1, Mediator m2) {
                // Lower priority sorts first, and equal priority sorts by higher yield.
                // Subtraction can overflow for priorities far apart near the int limits. Mediators
                // whose mPartner is null throw here.
                int comparison = m1.mPartner.getPriority() - m2.mPartner.getPriority();
                return comparison == 0 ? Float.compare(m2.mPartner.getYield(), m1.mPartner.getYield()) : comparison;
            }
        });
    }
}
