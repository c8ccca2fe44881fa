#!/bin/bash
# Unpacks the support library AARs (their classes go on the class path, their res to aapt), has
# Debian's aapt make R and the resource APK, and tells Robolectric where they are.
# Run by Maven in generate-sources from the project folder; $1 is the framework-res.apk to link against.
set -e
target=target
aars=$target/aar
for aar in $aars/*.aar; do
	dir=${aar%.aar}
	mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	# androidx.test is Robolectric's (tests only); the rest is the app's.
	case "$aar" in
		*/androidx.test.*) classes=$target/test-classes ;;
		*) classes=$target/classes ;;
	esac
	mkdir -p "$classes"
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
done
mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml \
	-S src/main/res \
	-S $aars/com.android.support.appcompat-v7-28.0.0/res \
	-S $aars/com.android.support.support-compat-28.0.0/res \
	-S $aars/com.android.support.coordinatorlayout-28.0.0/res \
	-S $aars/com.android.support.support-media-compat-28.0.0/res \
	--extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
	-I "$1" \
	-A src/main/assets \
	-J $target/generated-sources/r \
	-F $target/resources.ap_
config=$target/test-classes/com/android/tools
mkdir -p $config
cat > $config/test_config.properties <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dalnonix.findtheword
PROPS
