/*
 * Reacts to each emitted course-details value by building a fresh request from the fragment's
 * cached token and the held course id, sending it, and handing the response to a
 * CourseDetailsCallback with the course and user-triggered flag.
 */
package com.valmerix.ui.fragments;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.retrofit2.CommonParams;
import com.valmerix.retrofit2.RestClient;

public final class CourseDetailsObserver implements Observer<CourseDetailsObject> {
    public final ChapterWiseTestsFragment fragment;
    public final String courseId;
    public final Course course;
    /**
     * Passed only to the callback; the request itself always sends false for userTriggered.
     */
    public final boolean userTriggered;

    public CourseDetailsObserver(ChapterWiseTestsFragment fragment, String courseId, Course course, boolean userTriggered) {
        this.fragment = fragment;
        this.courseId = courseId;
        this.course = course;
        this.userTriggered = userTriggered;
    }

    @Override
    public final void onChanged(CourseDetailsObject courseDetailsObject) {
        // A new parameter set is built on every emission, so the token is re-read each time.
        CommonParams.Builder builder = new CommonParams.Builder();
        builder.add("YOUR_API_KEY", "apiKey");
        builder.add(fragment.userCacheManager.getToken(), "token");
        builder.add(courseId, "courseId");
        builder.add("", "lastUpdateDateTime");
        builder.add(Boolean.FALSE, "userTriggered");
        builder.add("", "sourceUrl");
        // These params supply both the request map and, as a string, the callback; requireActivity
        // throws if the fragment is detached when this runs.
        CommonParams params = new CommonParams(builder);
        // Logged-in users fetch full course details, others the logged-out variant
        (!TextUtils.isEmpty(fragment.userCacheManager.getToken()) ? RestClient.getApi().getAllCourseDetails(params.getMap())
                : RestClient.getApi().getCourseDetailsLogout(params.getMap()))
                .enqueue(new CourseDetailsCallback(fragment, fragment.requireActivity(), params.toString(), course, userTriggered));
    }
}
