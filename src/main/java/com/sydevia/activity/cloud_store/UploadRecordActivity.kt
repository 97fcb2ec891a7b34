/*
 * Shows two upload pages, in-progress transfers and finished records, in a ViewPager2 with swiping
 * turned off, so only the two tab views switch pages. Selecting a page updates the tab highlights
 * and the title. Selecting the record page also makes UploadedFragment reset and reload. The page
 * fragments are taken from the fragment manager by tag when they already exist, so a recreated
 * activity reuses them.
 */
package com.sydevia.activity.cloud_store

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lib.FunSDK
import com.sydevia.activity.cloud_store.fragment.UploadFragment
import com.sydevia.activity.cloud_store.fragment.UploadedFragment
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel
import app.binding.ActivityUploadRecordBinding
import base.ui.ViewBindingActivity

/**
 * @ClassName UploadRecordActivity
 * @Description 上传记录
 */
class UploadRecordActivity :
    ViewBindingActivity<ActivityUploadRecordBinding, UploadRecordViewModel>(ActivityUploadRecordBinding::inflate, UploadRecordViewModel::class.java) {

    /**
     * Index 0 is the transfer page and index 1 is the record page. This order must match the when
     * branches and the tab click listeners.
     */
    val fragments = ArrayList<Fragment>()

    override fun initViews() {
        binding.titleBar.setRightIvClick {
            startActivity(Intent(this, CloudMoreSettingActivity::class.java))
        }
        binding.titleBar.getLeftBtn().setOnClickListener {
            finish()
        }
        setupViewPager()
    }

    fun setupViewPager() {
        // FragmentStateAdapter tags its fragments "f" plus the item id, and the default ids equal
        // positions. After recreation, the list therefore holds the instances the adapter restored
        // rather than new, unattached ones.
        fragments.add(supportFragmentManager.findFragmentByTag("f0") ?: UploadFragment())
        fragments.add(supportFragmentManager.findFragmentByTag("f1") ?: UploadedFragment())

        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }
        // With swiping off, pages change only through the tab click listeners at the end of this
        // method.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Positions other than 0 and 1 leave the tabs and title as they are.
                when (position) {
                    0 -> {
                        binding.tabTransfer.setSelected(true)
                        binding.tabTransferIndicator.setSelected(true)
                        binding.tabRecord.setSelected(false)
                        binding.tabRecordIndicator.setSelected(false)
                        binding.titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_File_Transfer"))
                    }

                    1 -> {
                        binding.tabTransfer.setSelected(false)
                        binding.tabTransferIndicator.setSelected(false)
                        binding.tabRecord.setSelected(true)
                        binding.tabRecordIndicator.setSelected(true)
                        binding.titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_Upload_Record"))
                        // Reloads finished records each time the record page is shown, so the list
                        // reflects uploads done on the transfer page.
                        if (fragments.size > 1 && fragments[1] is UploadedFragment) {
                            (fragments[1] as UploadedFragment).resetAndLoad()
                        }
                    }
                }
            }
        })
        // Passing true animates the switch. The page callback above then updates the tabs and
        // title.
        binding.tabTransfer.setOnClickListener { binding.viewPager.setCurrentItem(0, true) }
        binding.tabRecord.setOnClickListener { binding.viewPager.setCurrentItem(1, true) }
    }
}
