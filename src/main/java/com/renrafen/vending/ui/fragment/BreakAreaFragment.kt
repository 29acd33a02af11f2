package com.renrafen.vending.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentBreakAreaBinding
import com.renrafen.vending.ui.adapter.BreakAreaAdapter
import com.renrafen.vending.util.network.models.BreakStatusResponse
import java.util.ArrayList
import kotlin.jvm.JvmStatic

/**
 * Fragment used to select a Break Area from a list.
 */
class BreakAreaFragment : BaseToolbarFragment() {

    private var breakAreasData: BreakStatusResponse.BreakAreasData? = null
    private var listener: BreakAreaListener? = null
    private var _binding: FragmentBreakAreaBinding? = null
    /**
     * Valid only between onCreateView and the release of _binding; reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!
    private lateinit var areasRecycler: RecyclerView

    override val titleResId: Int = R.string.select_break_area_title

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host activity does not implement BreakAreaListener, so clicks are
        // then silently ignored.
        listener = context as? BreakAreaListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Arguments are absent unless the fragment was built through newInstance;
            // breakAreasData then stays null and the list shows empty.
            breakAreasData = it.getSerializable(BREAK_AREAS_KEY) as BreakStatusResponse.BreakAreasData?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBreakAreaBinding.inflate(inflater, container, false)

        // Handle click on the "CHANGE OFFICE" view
        binding.switchOfficeTxt.setOnClickListener {
            listener?.onChangeOfficeClick()
        }

        areasRecycler = binding.areasRecycler

        // Must run after areasRecycler is assigned, because fillAreas reads that lateinit
        // property.
        fillAreas()

        return binding.root
    }

    /**
     * Load all Break Areas into the relative Recycler View.
     */
    private fun fillAreas() {
        areasRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // create a new AREAS adapter, instantiate it with available areas and set it onto recycler view
        areasRecycler.adapter = BreakAreaAdapter(breakAreasData?.breakAreas ?: ArrayList(),
            object : BreakAreaAdapter.BreakAreaItemClickListener {
                override fun onItemClick(item: BreakStatusResponse.BreakAreasData.BreakArea) {
                    listener?.onAreaSelected(item)
                }
            })
    }

    /**
     * Update the current selected Office with a new one.
     *
     * @param breakAreasData the new Break Areas data.
     */
    fun updateCurrentOffice(breakAreasData: BreakStatusResponse.BreakAreasData) {
        // Only stores the data; the adapter already on screen keeps the old list until fillAreas
        // runs again with a new view.
        this.breakAreasData = breakAreasData
    }

    /**
     * Callback used to inform Activity of an Area selected click.
     */
    interface BreakAreaListener {
        fun onChangeOfficeClick()
        fun onAreaSelected(areaSelected: BreakStatusResponse.BreakAreasData.BreakArea)
    }

    companion object {
        /**
         * Tag to identify the fragment.
         */
        const val TAG = "BreakArea"
        /**
         * Initialization parameters key.
         */
        private const val BREAK_AREAS_KEY = "BREAK_AREAS_KEY"

        /**
         * @return A new instance of fragment [BreakAreaFragment].
         */
        @JvmStatic
        fun newInstance(param: BreakStatusResponse.BreakAreasData): BreakAreaFragment {
            val fragment = BreakAreaFragment()
            val args = Bundle()
            // Stored as Serializable so the data survives the fragment being recreated from its
            // arguments.
            args.putSerializable(BREAK_AREAS_KEY, param)
            fragment.arguments = args
            return fragment
        }
    }
}
