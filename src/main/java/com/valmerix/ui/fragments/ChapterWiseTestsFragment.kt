/*
 * Shows the content list of one course, whose id comes from the courseId argument. The fragment
 * keeps course details in a LiveData that starts as an empty CourseDetailsObject. It observes that
 * LiveData with CourseDetailsObserver for as long as the view lives. CourseDetailsCallback writes
 * a reply's content items, one per line, into the fragment's TextView, or the error text.
 * ChapterWiseTestsActivity hosts the fragment and passes its intent extras as the arguments.
 */
package com.valmerix.ui.fragments

import android.app.Activity
import android.os.Bundle
import android.view.*
import android.widget.TextView
import androidx.fragment.app.*
import androidx.lifecycle.MutableLiveData
import com.valmerix.datamodels.*
import com.valmerix.retrofit2.*
import com.valmerix.util.UserCacheManager
import retrofit2.Response

class ChapterWiseTestsFragment : Fragment() {
    lateinit var userCacheManager: UserCacheManager
    lateinit var content: TextView
    /**
     * Has a value from the start, so the observer receives it as soon as the view's lifecycle
     * becomes active.
     */
    private val courseDetails = MutableLiveData(CourseDetailsObject())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        userCacheManager = UserCacheManager.getInstance(requireContext())
        content = TextView(requireContext())
        // A missing courseId argument throws here.
        val courseId = requireArguments().getString("courseId")!!
        courseDetails.observe(viewLifecycleOwner, CourseDetailsObserver(this, courseId, Course(courseId), false))
        return content
    }
}

class ChapterWiseTestsActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = ChapterWiseTestsFragment().apply { arguments = intent.extras }
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}

class CourseDetailsCallback(private val fragment: ChapterWiseTestsFragment, private val activity: Activity, params: String, course: Course, userTriggered: Boolean) :
    ReplyCallback<CourseDetailsObject>() {
    override fun onReply(response: Response<CourseDetailsObject>?) {
        // E.g. [Equations test, Functions test] shows two lines; an empty list shows no text.
        fragment.content.text = response?.body()?.contentList?.joinToString("\n") ?: activity.errorText(response)
    }
}
