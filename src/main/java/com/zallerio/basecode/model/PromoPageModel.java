/*
 * Holds the texts and image references of the sign-up promotion: a headline, a subhead, three
 * numbered points each with an image, and a detail text.
 */
package com.zallerio.basecode.model;

/**
 * The setup's sign-up promotion ("messages" / "signup_promo"): headline, subhead, three talking
 * points with their images, and the detail text.
 */
public class PromoPageModel {

    private String headline;
    private String subhead;
    private String pointOne;
    private String pointOneImage;
    private String pointTwo;
    private String pointTwoImage;
    private String pointThree;
    private String pointThreeImage;
    private String detail;

    /**
     * Stores all nine values as given. The parameter order pairs each point with its own image.
     */
    public PromoPageModel(String headline, String subhead, String pointOne, String pointOneImage, String pointTwo,
                          String pointTwoImage, String pointThree, String pointThreeImage, String detail) {
        this.headline = headline;
        this.subhead = subhead;
        this.pointOne = pointOne;
        this.pointOneImage = pointOneImage;
        this.pointTwo = pointTwo;
        this.pointTwoImage = pointTwoImage;
        this.pointThree = pointThree;
        this.pointThreeImage = pointThreeImage;
        this.detail = detail;
    }

    public String getHeadline() {
        return headline;
    }
}
