/*
 * Draws the app's bottom navigation bar with four fixed items and keeps the highlighted item
 * matched to the current route. It reads the NavController's back stack as state, so each
 * navigation recomposes the bar and restarts the effect that recomputes the selected Screen. Each
 * item is tied by list position to an entry of Screen.values(), and that entry decides both
 * whether the item is highlighted and where a tap navigates.
 */
package com.norsadex.argus.measuringwheel

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.norsadex.argus.measuringwheel.data.BottomNavigation
import com.norsadex.argus.measuringwheel.ui.screens.Screen

@Composable
fun BottomNavigationBar(navController: NavController) {
    // Starts at Screen.Home so the first item is highlighted before the effect below has run;
    // afterwards it holds whichever Screen matches the route, or null.
    val selected = remember {
        mutableStateOf<Screen?>(Screen.Home)
    }
    // Reading the back stack as state makes this composable recompose on every navigation, which
    // gives the LaunchedEffect below a new key.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    val iconHome = painterResource(R.drawable.round_home_24)
    val iconSave = painterResource(R.drawable.round_list_24)
    val iconHelp = painterResource(R.drawable.round_info_24)
    val iconSettings = painterResource(R.drawable.round_settings_24)
    val context: Context = LocalContext.current
    // Order matters here: the item at index i is paired with Screen.values()[i] for both
    // highlighting and navigation, so Screen must declare at least four values in the same order
    // as this list.
    val items = listOf<BottomNavigation>(
        BottomNavigation(
            context.getString(R.string.home),
            iconHome
        ),
        BottomNavigation(
            context.getString(R.string.saved),
            iconSave
        ),
        BottomNavigation(
            title = stringResource(R.string.help),
            icon = iconHelp
        ),
        BottomNavigation(
            title = stringResource(R.string.settings),
            icon = iconSettings
        )
    )

    // Keep the highlighted item in sync with the current navigation route
    LaunchedEffect(currentRoute) {
        // Runs again whenever the route changes; if no Screen route equals currentRoute, selected
        // becomes null and no item is highlighted.
        selected.value = Screen.values().firstOrNull { it.route == currentRoute }
    }

    NavigationBar {
        Row(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.inverseOnSurface),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Example: tapping the third item (index 2) navigates to Screen.values()[2].route, and
            // that item shows as selected only once selected holds that same Screen.
            items.forEachIndexed { index, item ->
                NavigationBarItem(
                    selected = selected.value == Screen.values()[index],
                    onClick = {
                        navController.navigate(Screen.values()[index].route)
                    },
                    icon = {
                        Icon(
                            painter = item.icon,
                            contentDescription = item.title,
                            tint = MaterialTheme.colorScheme.onBackground
                        )

                    },

                    label = {
                        Text(
                            text = item.title,
                            color = MaterialTheme.colorScheme.onBackground
                        )
                    }
                )
            }
        }
    }
}

@Preview
@Composable
fun BottomNavigationBarPreview() {
    // The preview passes a new controller with no navigation graph attached.
    BottomNavigationBar(
        navController = rememberNavController()
    )
}
